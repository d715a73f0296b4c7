/*
 * Builds Android share and view intents. It checks whether one of four social apps is installed by
 * package name, and it sends a file, several files or text through a chooser limited to apps that
 * declare a matching ACTION_SEND handler. It can also open a Facebook page. The chooser methods
 * cast the context to Activity and start the chooser for a result under the SHARE request code, so
 * callers should pass an Activity and watch for that code. Exceptions inside each share path are
 * caught and logged rather than thrown.
 */
package com.drabeto.keyboard.basetheme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareShot {
	Context context;
	/**
	 * Request code that the chooser methods pass to startActivityForResult.
	 */
	public static int SHARE=301;
	/**
	 * Values for the type argument; any value other than SHARE_IMAGES is shared as video.
	 */
	public static int SHARE_IMAGES=1;
	public static int SHARE_VIDEOS=2;
	public enum EnumSocial {
		FACEBOOK, GOOGLE_PLUS, WHATS_APP, INSTAGRAM,
	};

	public ShareShot(Context context) {
		this.context = context;
	}

	/**
	 * Maps the enum to a package name and asks the package manager for it. A missing package
	 * throws NameNotFoundException, which yields false.
	 */
	public boolean isAppAvailable(EnumSocial enumLocal) {
		try {
			String pckgName = null;
			switch (enumLocal) {
				case FACEBOOK:
					pckgName = "com.facebook.katana";
					break;
				case GOOGLE_PLUS:
					pckgName = "com.google.android.apps.plus";
					break;
				case WHATS_APP:
					pckgName = "com.whatsapp";
					break;
				case INSTAGRAM:
					pckgName = "com.instagram.android";
					break;
				default:
					break;
			}
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					pckgName, 0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	@SuppressLint("DefaultLocale")
	public void shareToApp( File filePath,int type) {
		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(Intent.ACTION_SEND);
			// The MIME type set here only decides which apps are listed; each targeted intent
			// below sets the same type again.
			if(type == SHARE_IMAGES)
				share.setType("image/*");
			else
				share.setType("video/*");
				
			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
			// When no app matches, nothing is shared and no chooser opens.
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(Intent.ACTION_SEND);
					if(type == SHARE_IMAGES)
						targetedShare.setType("image/*");
					else
						targetedShare.setType("video/*");
					
					targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}

				// The first targeted intent becomes the chooser's base intent and the rest are
				// offered beside it. Example: three matching activities give one base intent plus
				// two initial intents.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),"Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				((Activity) context).startActivityForResult(chooserIntent,SHARE);
			}
		} catch (Exception e) {
			Log.v("VM","Exception while sending image on" + context.getString(R.string.app_name) + " "
	+ e.getMessage());
			e.printStackTrace();
		}

	}

	public void shareToApp(String message) {
	
		// A fixed promotional sentence comes before the caller's message.
		String body = "Fancy Live Keyboard with animation and graphic effects that comes with faster, smoother and accurate typing experience. \n" + message;
		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/html");
			// Apps are found through text/html handlers, while the intents sent to them carry
			// text/plain.
			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(Intent.ACTION_SEND);
					targetedShare.setType("text/plain");
					// The subject ends with this app's name from resources.
					targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Fancy Live Keyboard Theme : " + context.getString(R.string.app_name));
					targetedShare.putExtra(Intent.EXTRA_TEXT, body);
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}

				Intent chooserIntent = Intent.createChooser( targetedShareIntents.remove(0),"Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,targetedShareIntents.toArray(new Parcelable[] {}));
				((Activity) context).startActivityForResult(chooserIntent,SHARE);
			}
		} catch (Exception e) {
			Log.v("VM","Exception while sending image on" + context.getString(R.string.app_name) + " "
							+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	 /**
	  * Every receiving app is given its own ACTION_SEND_MULTIPLE intent with the same full list of
	  * file Uris.
	  */
	 public void shareToApp(ArrayList<File> filesToSend,int type){
	        try {
	        	List<Intent> targetedShareIntents = new ArrayList<Intent>();
				Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
				if(type == SHARE_IMAGES)
					share.setType("image/*");
				else
					share.setType("video/*");
					
				List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
				if (!resInfo.isEmpty()) {
					for (ResolveInfo info : resInfo) {
	           
	                final Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_SEND_MULTIPLE);                        
	                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
	                if(type == SHARE_IMAGES)
						intent.setType("image/*");
					else
						intent.setType("video/*");
	                
	                // The Uri list is rebuilt for every target, so each intent carries all files
	                // in filesToSend, in their original order.
	                ArrayList<Uri> files = new ArrayList<Uri>();

	                for(File file : filesToSend)
	                {
	                    Uri uri = Uri.fromFile(file);  
	                    files.add(uri);
	                }
	                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
	                intent.setPackage(info.activityInfo.packageName);
	                targetedShareIntents.add(intent);
	            }
	        }
	        	
	        	Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),"Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,targetedShareIntents.toArray(new Parcelable[] {}));
				((Activity) context).startActivityForResult(chooserIntent,SHARE);
			} catch (Exception e) {
				Log.v("VM","Exception while sending image on" + context.getString(R.string.app_name) + " "
		+ e.getMessage());
				e.printStackTrace();
			}
	                    
	    }

	public void shareToApp(String subject, String message, File filePath,
						   EnumSocial enumLocal) {
		Log.d("shareapp", "start method filePath " + filePath);
		// An intent is built only for an installed target app; otherwise a long toast is shown and
		// nothing else happens.
		if (isAppAvailable(enumLocal)) {
			try {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				switch (enumLocal) {
					case FACEBOOK:
						Log.d("shareapp", "start method");
						sharingIntent.setPackage("com.facebook.katana");
						break;
					case GOOGLE_PLUS:
						sharingIntent.setPackage("com.google.android.apps.plus");
						break;
					case WHATS_APP:
						sharingIntent.setPackage("com.whatsapp");
						break;
					case INSTAGRAM:
						sharingIntent.setPackage("com.instagram.android");
						break;
					default:
						break;
				}
				// A file makes this an image share with the file attached; without one it falls
				// back to plain text. In both cases the subject and the prefixed message are
				// added.
				if (filePath != null) {
					sharingIntent.setType("image/*");
					sharingIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(filePath));
				} else
					sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				sharingIntent
						.putExtra(Intent.EXTRA_TEXT,
								"Share amazing photos using "
										+ context.getString(R.string.app_name)
										+ "\n" + message);
				
				// Started with startActivity rather than for a result, and the chooser title
				// depends on whether a file is attached.
				context.startActivity(Intent.createChooser(sharingIntent,
						filePath != null ? "Share" : "Share Text"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "App not available", Toast.LENGTH_LONG)
					.show();
		}

	}

	public boolean openFBFanPage(String fbPageID) {
		if (isAppAvailable(EnumSocial.FACEBOOK)) {
			try {
				Intent ifb = new Intent(Intent.ACTION_VIEW);

				String yourPageURL = "fb://page/" + fbPageID;
				ifb.setData(Uri.parse(yourPageURL));

				context.startActivity(ifb);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;

	}
}
