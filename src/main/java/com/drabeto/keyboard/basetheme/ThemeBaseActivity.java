/*
 * Shows a keyboard theme's preview screen with apply, rate, share and more buttons, and fills a
 * horizontal strip with other themes fetched from a server. onCreate wires the buttons and calls
 * callAsynTask, which clears the strip and starts GetLatestCategory. Its background step parses
 * the server's JSON and publishes each eligible theme, onProgressUpdate adds the theme to
 * latestArrList and to linear at the same index, and onPostExecute appends a More tile and places
 * the like view. Apply and More talk to the keyboard app KB_PACKAGE_NAME when it is installed and
 * open showDialog otherwise. The theme package is read through getThemePackageName at click time,
 * so setThemePackageName must be called before the user taps.
 */
package com.drabeto.keyboard.basetheme;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeBaseActivity extends WrapperActivity implements ViewInflateCallback{


    RelativeLayout bottomRel;
    public static final String KB_PACKAGE_NAME = "com.drabeto.neon.keyboard";
    /**
     * Extra key under which the apply broadcast carries the theme package.
     */
    private static String PACKAGE_NAME = "com.drabeto.neon.keyboard.PACKAGE_NAME";
    /**
     * Broadcast action that the apply button sends to the keyboard app.
     */
    public static String ACTION_SET_THEME = "com.drabeto.neon.keyboard.ACTION_SET_THEME";
    Context context;
    Dialog mainAppDialog;
    float aspectRatio;
    HorizontalScrollView hScrollView;
    int screenWidth;
    LinearLayout linear;
    /**
     * Holds the category array from the latest fetch; it is static, so each new fetch by any
     * instance overwrites it.
     */
    static JSONArray trendingPager_jsonarr;
    /**
     * This screen's list, whose index matches the child position in linear. callAsynTask clears
     * it together with linear's views, so the two stay aligned.
     */
    public ArrayList<ThemeDetails> latestArrList = new ArrayList<ThemeDetails>();
    GetLatestCategory latestCategory;
    /**
     * Height in pixels of the most recent strip tile, computed in onProgressUpdate; addMoreBtn
     * gives the More tile this height and keeps wrap height while it is still 0, i.e. when no tile
     * was added.
     */
    int sugHeight;
    String themeName;
    String themePackage;
    /**
     * Compared against each theme's min_api so that themes needing a newer platform are not
     * listed.
     */
    int device_api = Build.VERSION.SDK_INT;
    ImageView fbLikeView;
    ImageButton rateButton, moreButton;
    Button applyButton;
    LinearLayout top_layout;
    String category_type = "default";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; requesting it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_layout);
        Display display = getWindowManager().getDefaultDisplay();
        // Display.getSize is not available before API 13, so the older getWidth is used there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
            screenWidth = display.getWidth();
        }
        else{
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        applyButton = ((Button) findViewById(R.id.apply_theme_button));
        moreButton = ((ImageButton) findViewById(R.id.moreButton));
        top_layout = ((LinearLayout) findViewById(R.id.top_layout));
        bottomRel = (RelativeLayout) findViewById(R.id.bottomRel);
        fbLikeView = (ImageView) findViewById(R.id.fb_like);
        // Hidden until onPostExecute positions it on the strip's bottom edge.
        fbLikeView.setVisibility(View.GONE);
        fbLikeView.setOnClickListener(fbLikeClickListener);
        View shareView = findViewById(R.id.shareRel);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is assigned near the end of onCreate, but this listener reads it only
                // when tapped, after onCreate has returned.
                ShareShot shareshot = new ShareShot(context);
                String appLink = "https://play.google.com/store/apps/details?id=" + KB_PACKAGE_NAME;
                shareshot.shareToApp(appLink);
            }
        });
        hScrollView = (HorizontalScrollView) findViewById(R.id.hscroll_view);
        linear = (LinearLayout) findViewById(R.id.linear);
        // The fetch starts before context is set further down, which works because
        // onProgressUpdate and onPostExecute are posted to the main thread and cannot run until
        // onCreate returns.
        checkConnectivity();


        moreButton.setOnClickListener(moreThemesClickListener);
        rateButton = ((ImageButton) findViewById(R.id.rateButton));
        rateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page of this theme's own package.
                Uri uri = Uri.parse("market://details?id=" + getThemePackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ThemeBaseActivity.this.startActivity(intent);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    Intent sendIntent = new Intent();
                    sendIntent.putExtra(PACKAGE_NAME, getThemePackageName());
                    // When the keyboard app is installed, the theme package is broadcast in two
                    // extras; otherwise the install dialog is shown and nothing is sent.
                    if (isPackageInstalled(KB_PACKAGE_NAME, getApplicationContext())) {
                        sendIntent.putExtra("APPLY", true);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getThemePackageName());
                        sendIntent.setAction(ACTION_SET_THEME);
                        sendBroadcast(sendIntent);
                    } else {
                        showDialog();
                    }
                }
            }
        });
        // Also read later by onPostExecute, which passes it to addMoreBtn; showDialog overwrites
        // it.
        aspectRatio = 2.4f;
        FGImageView view = (FGImageView) findViewById(R.id.imageView);
        // Passes the activity, which implements ViewInflateCallback, so onViewInflate can receive
        // a height from this view.
        view.setViews(this);
        view.setAspectRatio(aspectRatio);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundResource(R.drawable.preview);
        context = this;
        loadFBInterstitialAd();
        setFBIntersttialListener();
        loadAdmobInterstitial();
        setAdmobInterstitialListener();
        nativeAdContainer = (ViewGroup) findViewById(R.id.adcontainer);
        // Empties the ad container before createAndLoadFBCustomNativeAdSmall is called for it.
        nativeAdContainer.removeAllViews();
        createAndLoadFBCustomNativeAdSmall(true);
    }

    @Override
    protected void onDestroy() {
        // A fetch still running would otherwise fill the strip of this destroyed screen.
        if (latestCategory != null)
            latestCategory.cancel(true);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Only delegates; callAsynTask itself checks the connection and does nothing when offline.
     */
    void checkConnectivity() {
        callAsynTask();
    }

    public void setCategory(String category){
        category_type = category;
    }

    View.OnClickListener fbLikeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(newFacebookIntent(getPackageManager(), getResources().getString(R.string.fb_page_url)));
        }
    };

    /**
     * Builds a view intent for url, rewritten into the app deep-link form when the package
     * com.facebook.katana is installed and enabled; when that package is missing (the
     * NameNotFoundException is logged) or disabled, the plain web address is kept.
     */
    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Returns true only if an active network exists and reports itself both available and
     * connected; any exception is logged and yields false.
     */
    public static boolean checkInternetConnection(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void callAsynTask() {
        if (checkInternetConnection(getApplicationContext())) {
            linear.removeAllViews();
            latestArrList.clear();
            latestCategory = new GetLatestCategory();
            // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
            // so the thread pool is chosen to run this fetch in parallel with other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                latestCategory.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                latestCategory
                        .execute();
            }
        }
    }

    /**
     * Fetches the theme catalogue off the main thread and streams each eligible entry to the UI as
     * a ThemeDetails progress value, so tiles appear one by one instead of after the whole list is
     * parsed.
     */
    class GetLatestCategory extends AsyncTask<Void, ThemeDetails, Void> {
        /**
         * Aspect ratio of the tile being added; overwritten for each one.
         */
        float aspectratio = 1.0f;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String jsonval = RequestToServer
                    .requestServer(
                            getApplicationContext(),
                            "http://www.theme-catalog.example/fancy_keyboard/request/themescategory.php?category_type="
                                    + getResources().getString(R.string.category));
            Log.d("CatJson", "json val///// " + jsonval);
            // A null reply skips parsing; onPostExecute still runs and adds the More tile to an
            // empty strip.
            if (jsonval != null) {
                try {
                    JSONObject jsnobject = new JSONObject(jsonval);
                    trendingPager_jsonarr = jsnobject
                            .getJSONArray("category");
                    Log.d("CatJson", "json val " + trendingPager_jsonarr.length());
                    // A JSONException on any entry ends the loop, but tiles published before it
                    // stay in the strip.
                    for (int i = 0; i < trendingPager_jsonarr.length(); i++) {
                        JSONObject jo = (JSONObject) trendingPager_jsonarr
                                .get(i);
                        String id = jo.getString("id");
                        String name = jo.getString("name");
                        Log.d("CatJson", "name " + name);
                        String mpackage = jo.getString("package");
                        String preview = jo.getString("source");
                        int widthP = jo.getInt("width");
                        int heightP = jo.getInt("height");
                        // A missing "min_api" key throws and stops the loop.
                        int minApi = jo.getInt("min_api");
                        // Only offer themes that are not installed yet, have a preview and run on
                        // this device
                        if (!isPackageInstalled(mpackage,
                                getApplicationContext())
                                && !preview.equals("NA") && minApi <= device_api) {
                            // publishProgress hands the item to onProgressUpdate on the main
                            // thread, where the calls are handled in the order they were made.
                            publishProgress(new ThemeDetails(id, name,
                                    mpackage, preview, heightP, widthP));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ThemeDetails... source) {
            Log.d("Featured", "onProgressUpdate: ");
            super.onProgressUpdate(source);
            latestArrList.add(source[0]);
            View v = getLayoutInflater().inflate(R.layout.theme_listitem, null,
                    false);
            ListImageView source0 = (ListImageView) v
                    .findViewById(R.id.item);
            ThemeDetails categorydetail = source[0];
            if (categorydetail != null) {
                // Converting to float makes the division below floating-point; integer division
                // would drop the fraction.
                float widthImg = categorydetail.getWidth() * 1.0f;
                float heightImg = categorydetail.getHeight() * 1.0f;
                aspectratio = widthImg / heightImg;
                source0.getLayoutParams().width = (screenWidth / 2);
                // Example: a 600x300 preview gives a ratio of 2.0, so on a 1080-pixel screen the
                // tile is 540 wide and sugHeight becomes 270.
                sugHeight = (int) (((screenWidth / 2.0f)) / aspectratio);
                source0.setAspectRatio(aspectratio);
                source0.setScaleType(ImageView.ScaleType.CENTER_CROP);
                source0.setVisibility(View.VISIBLE);
                source0.setAspectRatio(aspectratio);
                source0
                        .setBackgroundColor(Color.TRANSPARENT);

                // Shows load_icon until the preview arrives.
                Picasso.with(context)
                        .load(categorydetail.getSource())
                        .placeholder(R.drawable.load_icon).into(source0);

                // The new entry is last in latestArrList, so its index is also the tile's child
                // index in linear and the tag the click handler uses to look it up.
                int pos = latestArrList.size() - 1;
                v.setTag(pos);
                linear.addView(v, pos);

                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        // Installation is checked again at tap time, so a theme installed since
                        // the fetch opens nothing.
                        if (!isPackageInstalled(latestArrList.get(pos)
                                .getPackageName(), context)) {
                            // The referrer carries this app's own package name.
                            Uri uri = Uri.parse("market://details?id="
                                    + latestArrList.get(pos)
                                    .getPackageName()
                                    + "&referrer=utm_source%3Dkbthemestore%26utm_medium%3Dappredirect%26utm_term%3D"
                                    + context.getPackageName()
                                    + "%26utm_content%3Dinhouse%26utm_campaign%3Dabcd");
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                });
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            fbLikeView.setVisibility(View.VISIBLE);
            addMoreBtn(aspectRatio);
            Log.d("ThemeBaseActivity", "pos Y: " + linear.getY() + "   height: " + linear.getHeight());
            // Centres the like view vertically on the strip's bottom edge: its top sits half its
            // own height above that edge.
            fbLikeView.setY(linear.getY() + linear.getHeight() - fbLikeView.getHeight() * 0.5f);
            super.onPostExecute(result);
        }
    }

    /**
     * Wraps a button in a RelativeLayout that carries moreThemesClickListener; the button is a
     * fifth of the screen wide (216 pixels on a 1080-pixel screen) and takes sugHeight as its
     * height.
     */
    void addMoreBtn(float aspectratio) {

        RelativeLayout rel = new RelativeLayout(context);
        Button btn = new Button(context);
        btn.setBackgroundColor(Color.parseColor("#4cbe99"));

        btn.setWidth(screenWidth / 5);
        if (sugHeight != 0)
            btn.setHeight(sugHeight);
        btn.setText(" More ");
        // Left unclickable so that taps reach rel, which holds the listener.
        btn.setClickable(false);
        btn.setTextColor(Color.WHITE);
        btn.setMarqueeRepeatLimit(-1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 10, 0);

        rel.setLayoutParams(params);
        rel.setGravity(Gravity.CENTER_VERTICAL);
        rel.addView(btn);
        // Index latestArrList.size() lies just past the last theme tile, so the More tile goes at
        // the end of the strip.
        linear.addView(rel, latestArrList.size());
        rel.setOnClickListener(moreThemesClickListener);
    }


    /**
     * With the keyboard app installed, hands it the theme package as plain text through
     * ACTION_SEND restricted to KB_PACKAGE_NAME; otherwise shows the install dialog.
     */
    View.OnClickListener moreThemesClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isPackageInstalled(KB_PACKAGE_NAME, getApplicationContext())) {
                Intent sendIntent = new Intent();
                if (v.getId() == R.id.apply_theme_button) {
                    sendIntent.putExtra("APPLY", true);
                    sendIntent.setAction(ACTION_SET_THEME);
                    sendBroadcast(sendIntent);
                }
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getThemePackageName());
                sendIntent.setType("text/plain");
                sendIntent.setPackage(KB_PACKAGE_NAME);
                startActivity(sendIntent);
            } else {
                showDialog();
            }
        }
    };

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemePackageName(String themePackage) {
        this.themePackage = themePackage;
    }

    /**
     * Null until setThemePackageName is called; every button and link reads it at click time.
     */
    public String getThemePackageName() {
        return this.themePackage;
    }

    @Override
    public void onViewInflate(int height) {
        this.height = height;
        float y = height - moreButton.getHeight() * 0.5F;
        moreButton.setY(y);
        rateButton.setY(y);
    }

    int height;

    /**
     * Builds a new dialog on each call, cancelable by back or by a tap outside; tapping top_parent
     * opens the keyboard app's store page with a referrer naming this theme, started with request
     * code 101.
     */
    public void showDialog() {
        mainAppDialog = new Dialog(context);
        mainAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainAppDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        mainAppDialog.setContentView(R.layout.lock_dialog);
        final FGImageView view = (FGImageView) mainAppDialog
                .findViewById(R.id.fgimageView);
        // Overwrites the shared aspectRatio field that onPostExecute later passes to addMoreBtn.
        aspectRatio = 1.978947368f;
        view.setAspectRatio(aspectRatio);
        view.setViews(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mainAppDialog.setCancelable(true);
        mainAppDialog.setCanceledOnTouchOutside(true);
        mainAppDialog.show();
        RelativeLayout layout1 = (RelativeLayout) mainAppDialog
                .findViewById(R.id.ok);
        RelativeLayout top_parent = (RelativeLayout) mainAppDialog.findViewById(R.id.top_parent);
        top_parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("install", "ok click");
                Uri uri = Uri.parse("market://details?id="
                        + KB_PACKAGE_NAME
                        + "&referrer=utm_source%3Dkbtheme%26utm_medium%3Dappredirect%26utm_term%3D"
                        + getThemePackageName()
                        + "%26utm_content%3Dinhouse%26utm_campaign%3Dabcd");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, 101);

            }
        });


    }

    /**
     * getPackageInfo succeeds only for an installed package, so a NameNotFoundException means the
     * package is not installed.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
