/*
 * Pages through theme previews, showing at most the first ten entries of a list of theme details.
 * Each page inflates a list-item layout. For a theme whose package is not installed, the page
 * sizes the preview from the theme's stored width and height and loads its image with Picasso.
 * Tapping a page for an uninstalled theme opens its Play Store listing with referrer parameters,
 * and tapping an installed one does nothing.
 */
package com.drabeto.keyboard.basetheme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ThemeAdapter extends PagerAdapter {

	private List<ThemeDetails> arrList;
	SharedPreferences mPrefs;
	SharedPreferences.Editor pref_editor;
	LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Points at the image view of the most recently created page; each call to instantiateItem
	 * replaces it.
	 */
	public ListImageView source;
	/**
	 * Set in the constructor on Lollipop and later, where each preview gets an elevation of 12
	 * pixels.
	 */
	Boolean setElevation = false;
	String count = "";

	int screenWidth;

	@SuppressLint("NewApi")
	public ThemeAdapter(Context context, List<ThemeDetails> arrList,
			int screenWidth) {
		this.context = context;
		this.arrList = arrList;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setElevation = true;
		}
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		pref_editor = mPrefs.edit();
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (arrList != null) {
			Log.d("InstalledThemeAdapter", "arrList size " + arrList.size());
			count = arrList.size();
			// Caps the page count at ten even when the list is longer.
			if (count > 10)
				count = 10;
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the root view that instantiateItem returns, and the cast expects that
		// root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	/**
	 * Replaces the backing list, and later calls to getCount and instantiateItem read the new
	 * list.
	 */
	public void updateInstalledList(List<ThemeDetails> installed_pckgs) {
		this.arrList = installed_pckgs;
	}

	@SuppressLint("NewApi")
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View newView = mLayoutInflater.inflate(R.layout.theme_listitem,
				container, false);
		source = (ListImageView) newView.findViewById(R.id.item);

		// A theme that is already installed keeps the bare layout with no preview image.
		if (!ThemeAdapter.isPackageInstalled(arrList.get(position)
				.getPackageName(), context)) {
			ThemeDetails categorydetail = arrList.get(position);
			if (categorydetail != null) {
				float widthImg = categorydetail.getWidth() * 1.0f;
				float heightImg = categorydetail.getHeight() * 1.0f;
				// Example: a 720 by 1280 preview gives a ratio of 0.5625, so the measured height
				// is the width divided by 0.5625.
				float aspectratio = widthImg / heightImg;
				source.setAspectRatio(aspectratio);
				source.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Picasso
						.with(context)
						.load(categorydetail.getSource())

						.placeholder(R.drawable.load_icon).into(source);
			}
		}
		newView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the view tag set just after this listener, and the
				// install check is repeated at tap time.
				int pos = (Integer) v.getTag();
				if (!ThemeAdapter.isPackageInstalled(arrList.get(pos)
						.getPackageName(), context)) {
					// The referrer carries this app's own package name as utm_term.
					Uri uri = Uri
							.parse("market://details?id="
									+ arrList.get(pos).getPackageName()
									+ "&referrer=utm_source%3Dkbthemestore%26utm_medium%3Dappredirect%26utm_term%3D"
									+ context.getPackageName() + "%26utm_content%3Dinhouse%26utm_campaign%3Dabcd");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK lets the store activity start from whatever context the adapter was
					// given.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		newView.setTag(position);
		if (setElevation)
			source.setElevation(12);
		container.addView(newView);
		System.gc();
		return newView;
	}

	/**
	 * Returns false only when the package manager throws NameNotFoundException for the name.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}
}
