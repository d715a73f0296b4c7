/*
 * Base activity that puts ads into its subclasses' screens and falls back from the Facebook ads
 * library to Google Mobile Ads when a Facebook request fails. A single static NativeAd is shared
 * by every instance. It is drawn either through the library's NativeAdView template
 * (reloadAdContainer) or into custom inflated layouts that inflateAd fills, and a native ad error
 * swaps nativeAdContainer's contents for an AdMob layout. Banner helpers create or look up
 * PublisherAdView instances and request ads. The three interstitial paths share static flags, and
 * their load callbacks start SplashScreen while the app is in the foreground, gated by
 * fbInterstitialShown. Subclasses must assign nativeAdContainer before any native ad method runs,
 * and must call each listener setter after the load call that creates its ad object.
 */
package com.drabeto.keyboard.basetheme;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.advert.fbcustomnative.FBNativeFullAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

public class WrapperActivity extends FragmentActivity {
    /**
     * Brand colour used for the call-to-action button, both in custom native layouts and in
     * template rendering.
     */
    public static final int THEME_COLOR = Color.parseColor("#01b9ff");
    /**
     * Static, so each call to loadAdmobInterstitial from any instance replaces it.
     * AdInterstitialListener checks and shows whatever this field holds when its callback runs.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitial;
    public static InterstitialAd fbInterstitialAd;
    public static FBNativeFullAd fbNativeFullAd;
    /**
     * Shared by all instances. Every load path assigns it, and load callbacks compare the ad they
     * receive against it, so callbacks from ads that have since been replaced are dropped.
     */
    protected static NativeAd nativeAd;
    public final static String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static final String FB_NATIVEAD_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String FB_BANNERAD_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";



    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    /**
     * Same unit as ADMOB_BANNER_ID; it is the unit used by loadAdmobBanner(ViewGroup, AdSize), the
     * Facebook banner fallback.
     */
    public static final String ADMOB_BANNER_IMAGE_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_BANNER_NATIVE = "YOUR_ADMOB_BANNER_NATIVE_ID";
    public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
    /**
     * Colours for the custom native layouts: white call-to-action text on a THEME_COLOR button,
     * over a light grey background.
     */
    public static final int NATIVE_BG_COLOR = Color.parseColor("#DADBDB"),
            NATIVE_CTA_TEXT_COLOR = Color.WHITE, NATIVE_CTA_BUTTON_COLOR = THEME_COLOR;
    /**
     * Not final. The custom native onAdLoaded callbacks rewrite this and NATIVE_DISCRIPTION_COLOR
     * just before inflateAd reads them: white for the small layout, black title and grey text for
     * the large one.
     */
    public static int NATIVE_TITLE_COLOR = NATIVE_CTA_TEXT_COLOR;
    public static int NATIVE_DISCRIPTION_COLOR = Color.parseColor("#F2F2F2");
    /**
     * AdChoices icon currently inside fbCustomNativeView. Keeping the reference lets the next ad's
     * icon replace it through removeView instead of being stacked beside it.
     */
    AdChoicesView adChoicesView;
    /**
     * Inflated once, lazily, by whichever custom native loader runs first, then reused. It stays
     * GONE until inflateAd finds its media view.
     */
    RelativeLayout fbCustomNativeView;
    /**
     * True from the moment loadAdmobInterstitial sends a request until AdInterstitialListener sees
     * a load, failure or open.
     */
    protected static boolean isLoadingInterstitial;
    /**
     * Set once any interstitial path has started SplashScreen. Because it is static and shared by
     * all three paths, later loads no longer start it.
     */
    protected static boolean fbInterstitialShown;
    /**
     * Set by the Facebook interstitial and FBNativeFullAd error callbacks.
     */
    protected static boolean fbInterstitialFailed;
    public com.facebook.ads.AdView fbAdView;
    /**
     * Must be set by the subclass before the native ad methods run, since they call removeAllViews
     * and addView on it.
     */
    ViewGroup nativeAdContainer;
    com.google.android.gms.ads.AdView adView;
    /**
     * Template height used by reloadAdContainer(). It also picks the AdMob fallback size in
     * createAndLoadNativeAd: 320x200 for HEIGHT_300 and HEIGHT_400, 320x100 for any other type.
     */
    public NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    /**
     * One shared attributes object; reloadAdContainer() overwrites its colours on every render.
     */
    public NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    boolean isDestroyed;
    /**
     * Static, so it reflects whichever instance last ran onResume or onPause.
     * AdInterstitialListener only logs it.
     */
    protected static boolean isVisible = false;

    @Override
    protected void onResume() {
        isVisible = true;
        // nativeAd is static and may still be bound to another activity's view, so it is unbound
        // first and then bound to this activity's custom layout again. Without the view, nothing
        // is re-registered.
        if (nativeAd != null && fbCustomNativeView != null) {
            nativeAd.unregisterView();
            nativeAd.registerViewForInteraction(fbCustomNativeView);
        }

        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after super.onPause, so isVisible is false for any callback that arrives while
        // the activity is paused.
        isVisible = false;

    }

    /**
     * Builds a new PublisherAdView with ADMOB_BANNER_IMAGE_ID and the given size, requests an ad
     * and appends the view to vg. loadFBBanner uses it with SMART_BANNER after a Facebook error.
     */
    public void loadAdmobBanner(ViewGroup vg, AdSize adsize) {
        PublisherAdView mAdView = new PublisherAdView(this);
        mAdView.setAdUnitId(ADMOB_BANNER_IMAGE_ID);
        mAdView.setAdSizes(adsize);
        if (mAdView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        vg.addView(mAdView);

    }

    /**
     * Returns true only when some running process is marked IMPORTANCE_FOREGROUND and its name
     * equals the package name. It returns false when the system gives no process list or no entry
     * matches.
     */
    private boolean isAppOnForeground(Context context) {
        boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                // Matching on processName finds the app's default process, whose name is the
                // package name.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    isInForeground = true;

                    break;
                }
            }
        }
        return isInForeground;

    }

    /**
     * Reuses the PublisherAdView with id R.id.adViewbanner from the current layout, so its unit id
     * comes from that layout. It sets a custom width x height in dp, for example 320x200, and
     * requests an ad. The view must already be in the hierarchy, which is why
     * createAndLoadNativeAd inflates admobview before calling this.
     */
    public PublisherAdView loadAdmobBanner(int width, int height) {
        AdSize adSize = new AdSize(width, height);


        PublisherAdView mAdView = (PublisherAdView) findViewById(R.id.adViewbanner);
        mAdView.setAdSizes(adSize);

        if (mAdView != null) {
            PublisherAdRequest
                    adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        return mAdView;


    }

    /**
     * Requests an ad for the PublisherAdView with the given id, and does nothing when no such view
     * exists in the activity's layout.
     */
    public void loadAdmobBanner(int admobid) {


        PublisherAdView mAdView = (PublisherAdView) findViewById(admobid);

        if (mAdView != null) {
            PublisherAdRequest
                    adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


    }

    /**
     * Creates a new view with the caller's unit id and a width x height size in dp, requests an ad
     * and adds it to parent at full width and wrapped height. The created view is returned so the
     * caller can keep or remove it.
     */
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent, String adID, int width, int height) {
        PublisherAdView publisherAdView = new PublisherAdView(this);
        publisherAdView.setAdUnitId(adID);
        AdSize adSize = new AdSize(width, height);
        publisherAdView.setAdSizes(adSize);

        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder()
                .build();

        publisherAdView.loadAd(publisherAdRequest);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(publisherAdView, params);

        return publisherAdView;
    }

    /**
     * Creates and requests a banner but does not attach it; the caller must add the returned view
     * to a layout.
     */
    public PublisherAdView loadPublisherAdMobBanner(String adID, AdSize adSize) {
        PublisherAdView publisherAdView = new PublisherAdView(this);
        publisherAdView.setAdUnitId(adID);
        publisherAdView.setAdSizes(adSize);

        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder()
                .build();

        publisherAdView.loadAd(publisherAdRequest);

        return publisherAdView;
    }

    /**
     * Same as the width/height variant, but with a ready AdSize such as SMART_BANNER.
     */
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent, String adID, AdSize adSize) {
        PublisherAdView publisherAdView = new PublisherAdView(this);
        publisherAdView.setAdUnitId(adID);
        publisherAdView.setAdSizes(adSize);

        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder()
                .build();

        publisherAdView.loadAd(publisherAdRequest);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(publisherAdView, params);


        return publisherAdView;
    }

    /**
     * Each call replaces the static interstitial with a new object, so a listener set earlier
     * stays on the old one. Call setAdmobInterstitialListener after this.
     */
    public void loadAdmobInterstitial() {
        Log.d("test", "loadAdmobInterstitial()");

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);


        AdRequest adRequest = new AdRequest.Builder().
                build();

        interstitial.loadAd(adRequest);


        // Set after the request is sent; the AdInterstitialListener callbacks clear it again.
        isLoadingInterstitial = true;

    }

    void loadFBCustomInterstitialAd() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the Facebook banner last created by loadFBBanner is tracked, so it is the one
        // destroyed here.
        isDestroyed = true;
        if (fbAdView != null) {
            fbAdView.destroy();

        }

    }

    /**
     * Requires interstitial to exist, so loadAdmobInterstitial must run first. On load, this
     * listener does not show the ad; it starts SplashScreen under the shared gate.
     */
    public void setAdmobInterstitialListener() {
        Log.d("test", "setAdmobInterstitialListener()");

        interstitial.setAdListener(new AdListener() {

            /*
                Code to be executed when an ad finishes loading.
             */
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Both conditions must hold. A load while the app is in the background starts
                // nothing and leaves fbInterstitialShown false, so a later load can still start
                // SplashScreen.
                if (!fbInterstitialShown)
                    if (isAppOnForeground(WrapperActivity.this)) {
                        Intent in = new Intent(WrapperActivity.this, SplashScreen.class);
                        startActivity(in);
                        fbInterstitialShown = true;
                    }


            }

            /*
                Code to be executed when an ad request fails.
             */
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);


            }

            /*
                Code to be executed when the ad is opened.
             */
            @Override
            public void onAdOpened() {
                super.onAdOpened();


            }
        });

    }

    /**
     * Requests a 50dp-high banner, attaches it to parent and returns it so the caller can set a
     * listener and keep it for onDestroy.
     */
    protected com.facebook.ads.AdView loadFBBannerAd(ViewGroup parent) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        parent.addView(adView);
        return adView;
    }


    /**
     * Loads a separate NativeAd, so the current one stays in place until the replacement succeeds.
     * Errors are ignored and keep the old ad. On success the static ad is swapped and, when reload
     * is true, redrawn through reloadAdContainer(). A click on the new ad triggers another refresh
     * with reload set.
     */
    protected void refreshFBNativeAd(final boolean reload) {
        NativeAd nAd = new NativeAd(this, FB_NATIVEAD_ID);
        nAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    nativeAd = (NativeAd) ad;

                }
                if (reload)
                    reloadAdContainer();
            }

            @Override
            public void onAdClicked(Ad ad) {
                refreshFBNativeAd(true);
            }
        });
        nAd.loadAd();

    }

    /**
     * If the shared ad is already loaded, it is drawn at once. Otherwise a new one is created,
     * stored in nativeAd before the request, and drawn from onAdLoaded. On error the container
     * switches to an AdMob banner.
     */
    protected void createAndLoadNativeAd() {

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            reloadAdContainer();

        } else {

            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);

            nativeAd.setAdListener(new com.facebook.ads.AdListener() {

                public void onAdClicked(Ad ad) {

                    refreshFBNativeAd(true);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // nativeAd may have been replaced by another load since this request began;
                    // only a callback for the current ad redraws the container.
                    if (nativeAd == null || nativeAd != ad) {
                        // Ignore an ad that is not the current one
                        return;
                    }

                    reloadAdContainer();

                }

                @Override
                public void onError(Ad ad, AdError error) {




                    if (nativeAdContainer != null)
                        nativeAdContainer.removeAllViews();

                    // The AdMob layout is added first because loadAdmobBanner(int, int) finds
                    // R.id.adViewbanner through the activity's findViewById, and the view is only
                    // found once it is attached.
                    View adNative = getLayoutInflater().inflate(R.layout.admobview, null);
                    nativeAdContainer.addView(adNative);
                    // Example: the default HEIGHT_300 falls through to the 320x200 case; a
                    // different type gets 320x100.
                    switch (viewType) {
                        case HEIGHT_300:
                        case HEIGHT_400:
                            loadAdmobBanner(320, 200);
                            break;
                        default:
                            loadAdmobBanner(320, 100);
                            break;
                    }

                }
            });
            nativeAd.loadAd();
        }
    }

    /**
     * Does nothing unless the shared ad has loaded. It clears the container, sets the shared
     * attributes, renders the library template, then overlays a "Sponsored" label and an AdChoices
     * icon on top of it.
     */
    void reloadAdContainer(){
        if (nativeAd != null && nativeAd.isAdLoaded()) {


            nativeAdContainer.removeAllViews();

            adViewAttributes.setBackgroundColor(Color.DKGRAY);
            adViewAttributes.setTitleTextColor(Color.WHITE);
            adViewAttributes.setDescriptionTextColor(Color.WHITE);
            adViewAttributes.setButtonBorderColor(Color.RED);
            adViewAttributes.setButtonTextColor(Color.WHITE);
            adViewAttributes.setButtonColor(THEME_COLOR);


            // render builds the whole ad view from nativeAd's data using viewType and the colours
            // set just above.
            View adView = NativeAdView.render(WrapperActivity.this, nativeAd, viewType, adViewAttributes);

            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);


            nativeAdContainer.addView(adView);
            // The id lets the label's ALIGN_BOTTOM rule point at the rendered ad. RelativeLayout
            // rules refer to siblings by id, so the rule has an effect only when the container is
            // a RelativeLayout.
            adView.setId(201);

            Button tv = new Button(this);
            // 2dp converted to pixels: at density 3.0 this is 6 px, used for both the padding and
            // the margins.
            int padding = (int) (getResources().getDisplayMetrics().density * 2);
            tv.setPadding(padding, 0, padding, 0);
            tv.setText("Sponsored");
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(Color.GRAY);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // Not clickable, so taps on the label do not act as a button press.
            tv.setClickable(false);
            tv.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_BOTTOM, 201);

            param.setMargins(padding, padding, padding, padding);
            tv.setLayoutParams(param);
            nativeAdContainer.addView(tv);

            AdChoicesView adchoiceView = new AdChoicesView(this, nativeAd, true);
            RelativeLayout.LayoutParams adchoiceparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adchoiceView.setLayoutParams(adchoiceparam);
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the bottom-right corner is rounded, by 15 px.
            setBackground(adchoiceView, Color.parseColor("#aa757575"), new float[]{0, 0, 0, 0, 15, 15, 0, 0});

            nativeAdContainer.addView(adchoiceView);
            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);


        }
    }
    /**
     * Gives v a solid rectangle background in color. corners must hold eight radii in the pair
     * order GradientDrawable uses.
     */
    void setBackground(View v, int color, float[] corners) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadii(corners);
        v.setBackgroundDrawable(gd);

    }

    /**
     * Variant with caller-supplied container, attributes and template type; the shared
     * adViewAttributes are not touched. The ad view is inserted at index 0 so later children sit
     * above it. The label here has 3dp padding and no alignment rule.
     */
    protected void reloadAdContainer(ViewGroup nativeAdContainer, NativeAdViewAttributes adViewAttributes, NativeAdView.Type type) {
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAdContainer.removeAllViews();



            View adView = NativeAdView.render(WrapperActivity.this, nativeAd, type, adViewAttributes);

            // An id distinct from the 201 used by the other variant.
            adView.setId(1010);
            nativeAdContainer.addView(adView, 0);
            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
            TextView tv = new TextView(this);
            int padding = (int) (getResources().getDisplayMetrics().density * 3);
            tv.setPadding(padding, 0, padding, 0);
            tv.setText("Sponsored");
            tv.setTextColor(Color.GRAY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            nativeAdContainer.addView(tv);


        }
    }

    /**
     * Replaces the static Facebook interstitial with a new request. setFBIntersttialListener must
     * be called afterwards, because a listener belongs to one ad object.
     */
    public void loadFBInterstitialAd() {
        fbInterstitialAd = new InterstitialAd(this, FB_NATIVEAD_INTERSTITIAL_ID);
        fbInterstitialAd.loadAd();

    }

    /**
     * Requires fbInterstitialAd, so loadFBInterstitialAd must run first. A load starts
     * SplashScreen under the shared gate, and a click or dismissal requests the next ad.
     */
    public void setFBIntersttialListener() {
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Records the failure.
                fbInterstitialFailed = true;

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!fbInterstitialShown)
                    if (isAppOnForeground(WrapperActivity.this)) {
                        Intent in = new Intent(WrapperActivity.this, SplashScreen.class);
                        startActivity(in);
                        fbInterstitialShown = true;
                    }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // The new object created here gets no listener unless setFBIntersttialListener is
                // called again.
                loadFBInterstitialAd();

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                loadFBInterstitialAd();
            }
        });
    }

    /**
     * Finds the group by id, clears it and adds a Facebook banner, keeping it in fbAdView for
     * onDestroy. On error the group switches to an AdMob smart banner.
     */
    void loadFBBanner(final int viewGroupID) {
        final ViewGroup vg = (ViewGroup) findViewById(viewGroupID);
        vg.removeAllViews();
        com.facebook.ads.AdView adView = loadFBBannerAd(vg);
        fbAdView = adView;
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Cleared first so the failed Facebook view is not left beside the AdMob banner.
                vg.removeAllViews();
                loadAdmobBanner(vg, AdSize.SMART_BANNER);

            }

            @Override
            public void onAdLoaded(Ad ad) {


            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });


    }

    /**
     * Small-layout variant. When create is true or no loaded ad exists, a new NativeAd is created
     * and requested at the end. Otherwise the loaded ad is redrawn at once, without a new request.
     * Because fbCustomNativeView is created only when null, the layout inflated first stays in use
     * for both variants.
     */
    protected void createAndLoadFBCustomNativeAdSmall(final boolean create) {
        if (fbCustomNativeView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflate the ad view.
            fbCustomNativeView = (RelativeLayout) inflater.inflate(R.layout.fb_natvead_small, nativeAdContainer, false);
            nativeAdContainer.addView(fbCustomNativeView);
            // Hidden until inflateAd has bound an ad, so an empty template is not shown.
            fbCustomNativeView.setVisibility(View.GONE);
        }
        // Example: with create false and a loaded ad, this takes the else branch and the final
        // loadAd is skipped. With create true, a fresh ad replaces the shared one even if it had
        // loaded.
        if (create || nativeAd == null || !nativeAd.isAdLoaded())
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
        else {
            // Unbound before inflateAd registers the same view again.
            nativeAd.unregisterView();

            // The AdChoices icon belongs to the ad shown, so the previous ad's icon is replaced.
            // The alignment rule is set after addView because the RelativeLayout params exist
            // only once the view has been added.
            fbCustomNativeView.removeView(adChoicesView);
            {
                adChoicesView = new AdChoicesView(this, nativeAd, true);
                setBackground(adChoicesView, (Color.parseColor("#aa757575")), new float[]{0, 0, 0, 0, 15, 15, 0, 0});
                fbCustomNativeView.addView(adChoicesView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);

            }

            inflateAd(nativeAd, fbCustomNativeView, this);
        }
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                if (nativeAdContainer != null)
                    nativeAdContainer.removeAllViews();

                // The AdMob layout is attached before loadAdmobNativeAd looks up R.id.adViewbanner
                // through the activity.
                View adNative = getLayoutInflater().inflate(R.layout.admobview_native, null);
                nativeAdContainer.addView(adNative);

                loadAdmobNativeAd(R.id.adViewbanner);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // nativeAd may have changed since this request began; only a callback for the
                // current ad is drawn.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore an ad that is not the current one

                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();
                // Add the AdChoices icon of this ad in place of the previous one
                fbCustomNativeView.removeView(adChoicesView);
                {
                    adChoicesView = new AdChoicesView(WrapperActivity.this, nativeAd, true);
                    setBackground(adChoicesView, Color.parseColor("#aa000000"), new float[]{0, 0, 0, 0, 15, 15, 0, 0});
                    fbCustomNativeView.addView(adChoicesView);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);

                }

                {
                    // Set before inflateAd, which reads these statics when it colours the title
                    // and body.
                    NATIVE_TITLE_COLOR = Color.WHITE;
                    NATIVE_DISCRIPTION_COLOR = Color.WHITE;
                }

                inflateAd(nativeAd, fbCustomNativeView, WrapperActivity.this);


                // Returns false for every action, so touches are not consumed and still reach the
                // ad view's own click handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                            case MotionEvent.ACTION_UP:
                                break;

                            default:
                                break;
                        }
                        return false;
                    }
                });


            }

            @Override
            public void onAdClicked(Ad ad) {
                // The refresh draws the new ad through createAndLoadFBCustomNativeAd(false), the
                // large variant; it reuses the fbCustomNativeView already inflated, which here is
                // the small layout.
                refreshFBCustomNativeAd(true);

            }
        });
        // Request an ad
        if (create || nativeAd == null || !nativeAd.isAdLoaded())
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

    }

    /**
     * Large-layout variant with the same flow as the small one. It differs in the layout it
     * inflates, the AdChoices background colours and the text colours it sets before binding.
     */
    protected void createAndLoadFBCustomNativeAd(final boolean create) {
        if (fbCustomNativeView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflate the ad view.
            fbCustomNativeView = (RelativeLayout) inflater.inflate(R.layout.fb_natvead, nativeAdContainer, false);
            nativeAdContainer.addView(fbCustomNativeView);
            fbCustomNativeView.setVisibility(View.GONE);
        }
        if (create || nativeAd == null || !nativeAd.isAdLoaded())
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
        else {
            nativeAd.unregisterView();

            fbCustomNativeView.removeView(adChoicesView);
            {
                adChoicesView = new AdChoicesView(this, nativeAd, true);
                fbCustomNativeView.addView(adChoicesView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                // The rule is added to the params the RelativeLayout parent produced when the icon
                // was added, so addView must come before it.
                setBackground(adChoicesView, (Color.parseColor("#bb000000")), new float[]{0, 0, 0, 0, 15, 15, 0, 0});
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);

            }

            inflateAd(nativeAd, fbCustomNativeView, this);
        }
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                if (nativeAdContainer != null)
                    nativeAdContainer.removeAllViews();

                // As in the small variant, the AdMob native layout is attached before
                // loadAdmobNativeAd searches for its view.
                View adNative = getLayoutInflater().inflate(R.layout.admobview_native, null);
                nativeAdContainer.addView(adNative);

                loadAdmobNativeAd(R.id.adViewbanner);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks from an ad that is no longer the shared one.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore an ad that is not the current one

                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();
                // Add the AdChoices icon of this ad in place of the previous one
                fbCustomNativeView.removeView(adChoicesView);
                {
                    adChoicesView = new AdChoicesView(WrapperActivity.this, nativeAd, true);
                    setBackground(adChoicesView, Color.parseColor("#bb757575"), new float[]{0, 0, 0, 0, 15, 15, 0, 0});

                    fbCustomNativeView.addView(adChoicesView);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);

                }
                {
                    // Black title and grey body suit this layout; inflateAd reads them just below.
                    NATIVE_TITLE_COLOR = Color.BLACK;
                    NATIVE_DISCRIPTION_COLOR = Color.parseColor("#848484");
                }

                inflateAd(nativeAd, fbCustomNativeView, WrapperActivity.this);


                // Never consumes the event, so clicks on the ad still work.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {

                                if (v.getId() == R.id.ad_unit) {

                                }
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:

                                break;
                            case MotionEvent.ACTION_UP:
                                break;

                            default:
                                break;
                        }
                        return false;
                    }
                });


            }

            @Override
            public void onAdClicked(Ad ad) {
                refreshFBCustomNativeAd(true);

            }
        });
        // Request an ad
        if (create || nativeAd == null || !nativeAd.isAdLoaded())
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

    }

    /**
     * Fills a custom native layout from the ad's data. It checks for the media view, shows
     * fbCustomNativeView, sets texts and colours, loads the icon, sizes the media view, then
     * registers view for clicks.
     */
    public void inflateAd(NativeAd nativeAd, View view, Context context) {
        // Create native UI using the ad metadata.
        if (view.findViewById(R.id.native_ad_media) == null) {
            // Returns before registering anything, so fbCustomNativeView stays hidden.
            Log.e("check", "custom native view not found");
            return;
        } else {


            // Shows fbCustomNativeView, which is not necessarily the view passed in.
            if (fbCustomNativeView != null)
                fbCustomNativeView.setVisibility(View.VISIBLE);
        }
        ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);

        // Setting the Autoplay flag
        nativeAdMedia.setAutoplay(true);


        // Looked up on the activity rather than on view, so a sponsored_txt anywhere in the
        // activity's layout is styled.
        TextView sponored = (TextView) findViewById(R.id.sponsored_txt);
        TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);

        Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
        if (sponored != null) {
            sponored.setTextColor(Color.WHITE);
            // Only the bottom-right and bottom-left corners are rounded, by 15 px.
            setBackground(sponored, (Color.parseColor("#bb000000")), new float[]{0, 0, 0, 0, 0, 0, 15, 15});

        }
        nativeAdTitle.setTextColor(NATIVE_TITLE_COLOR);
        nativeAdCallToAction.setTextColor(NATIVE_CTA_TEXT_COLOR);
        nativeAdCallToAction.setBackgroundColor(NATIVE_CTA_BUTTON_COLOR);
        nativeAdBody.setTextColor(NATIVE_DISCRIPTION_COLOR);
        // The social context line is optional; layouts without it skip it.
        if (nativeAdSocialContext != null) {
            nativeAdSocialContext.setTextColor(NATIVE_DISCRIPTION_COLOR);

            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        }


        // Setting the text of the Call To Action button
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        if (nativeAdIcon != null) {
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        }

        // Size the media view from the cover image, capped at a third of the screen height.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

        // Worked example: a 1200x628 cover in a 1080 px wide view gives 1080/1200*628 = 565.2,
        // cast to 565; on a 1920 px tall screen the cap is 640, so 565 is used. A 1080x1920 cover
        // would give 1920 and be capped to 640.
        int w = adCoverImage.getWidth();
        int h = adCoverImage.getHeight();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // getWidth is 0 before the view has been laid out, so the screen width is used in that
        // case.
        int width = (view.getWidth() > 0) ? view.getWidth() : displayMetrics.widthPixels;

        // The params class must match the media view's parent layout; RelativeLayout gets its own,
        // and any other parent gets LinearLayout params.
        if (nativeAdMedia.getParent() instanceof RelativeLayout) {
            nativeAdMedia.setLayoutParams(
                    new RelativeLayout.LayoutParams(width, (Math.min((int) (((double) width / w) * h), displayMetrics.heightPixels / 3))));

        } else {
            nativeAdMedia.setLayoutParams(
                    new LinearLayout.LayoutParams(width, (Math.min((int) (((double) width / w) * h), displayMetrics.heightPixels / 3))));
        }

        nativeAdMedia.setNativeAd(nativeAd);

        // Registered after all fields are bound, so the whole view becomes clickable for this ad.
        nativeAd.registerViewForInteraction(view);


    }


    /**
     * Loads a separate ad and swaps the shared one only on success; errors keep the current ad.
     * With reload set, createAndLoadFBCustomNativeAd(false) then finds a loaded ad and redraws it
     * immediately instead of requesting again.
     */
    protected void refreshFBCustomNativeAd(final boolean reload) {
        NativeAd nAd = new NativeAd(this, FB_NATIVEAD_ID);
        nAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    nativeAd = (NativeAd) ad;

                }
                if (reload)
                    createAndLoadFBCustomNativeAd(false);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nAd.loadAd();

    }


    /**
     * Creates an FBNativeFullAd with the interstitial placement and registers its callbacks.
     * Errors set fbInterstitialFailed and log the message, a load starts SplashScreen, and
     * dismissal does nothing here.
     */
    public void loadAndShowNativeInterstitial() {
        fbNativeFullAd = new FBNativeFullAd(this, FB_NATIVEAD_INTERSTITIAL_ID);
        fbNativeFullAd.setListener(new FBNativeFullAd.FBNativeFullAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                fbInterstitialFailed = true;
                Log.e("check", "FBNativeInterstitial error " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Like the other loaders, this one starts SplashScreen only when no ad has done so.
                if (!fbInterstitialShown && isAppOnForeground(WrapperActivity.this)) {
                    Intent in = new Intent(WrapperActivity.this, SplashScreen.class);
                    startActivity(in);
                    fbInterstitialShown = true;
                }
            }

            @Override
            public void onInterstitialDismissed() {


            }
        });

    }

    /**
     * Uses the NativeExpressAdView already in the layout under the given id and requests an ad for
     * it. If that request fails too, the whole nativeAdContainer is emptied, so no ad space is
     * left showing.
     */
    void loadAdmobNativeAd(int nativeAdviewId) {
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(nativeAdviewId);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                nativeAdContainer.removeAllViews();
            }
        });
    }

    /*
      Listener for AdMob interstitial events
   */
    class AdInterstitialListener extends AdListener {

        /*
            Code to be executed when an ad finishes loading.
         */
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // isVisible only appears in the log; the show decision below uses isAppOnForeground.
            Log.d("check", "onAdLoaded show " + isVisible);
            if (!isVisible)
                Log.d("check", "activity not in foreground");


            boolean isforground = isAppOnForeground(WrapperActivity.this);
            Log.d("check", "App in foreground " + isforground);

            // The flag is cleared on load, failure and open alike, so it means "request in flight"
            // and nothing more. It is cleared before a new request may set it again.
            isLoadingInterstitial = false;

            // Shows only a ready ad while the app is in the foreground. Calling
            // loadAdmobInterstitial right after show replaces the static interstitial with a new
            // request, so the next ad loads while this one is on screen; this code sets no
            // listener on the new object.
            if (interstitial.isLoaded() && isAppOnForeground(WrapperActivity.this)) {
                interstitial.show();

                loadAdmobInterstitial();
            }


        }

        /*
            Code to be executed when an ad request fails.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {

            super.onAdFailedToLoad(errorCode);
            // A failure also ends the pending request.
            isLoadingInterstitial = false;

        }

        /*
            Code to be executed when the interstitial ad is opened.
         */
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // An open ends the request as well.
            isLoadingInterstitial = false;

        }

    }


}
