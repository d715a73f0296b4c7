/*
 * Checks the ad code ThemeBaseActivity inherits from WrapperActivity: custom and template native
 * ads, interstitials shown through SplashScreen, and banners with their AdMob fallbacks.
 * WrapperActivity keeps its ads and the shown-once flag in static fields that outlive each
 * activity, so the setup clears them and removes the network to keep the screen off the catalog.
 * Setting AdError.noFill or AdRequest.noFill makes the Facebook or AdMob loads in these tests
 * fail, so the fallback path shows; both flags are cleared after each test. Each test opens the
 * activity directly and idles the main looper to deliver load callbacks.
 */
package com.drabeto.keyboard.basetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WrapperActivityTest {
    /**
     * The controller is kept so the resume test can pause and resume the same activity.
     */
    private ActivityController<ThemeBaseActivity> controller;

    @Before
    public void freshAdsWithoutCatalog() {
        // Clearing the flag makes open() load and show an interstitial again; nextSplash relies on
        // that.
        WrapperActivity.fbInterstitialShown = false;
        WrapperActivity.nativeAd = null;
        WrapperActivity.fbNativeFullAd = null;
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the catalog fetch leaves the strip alone, as
        // ThemeBaseActivityTest shows for callAsynTask. This test therefore needs no server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void fillAgain() {
        // These static flags last for the whole JVM. Without this reset, later tests would get no
        // fills.
        AdError.noFill = false;
        AdRequest.noFill = false;
    }

    private ThemeBaseActivity open() {
        // The activity is built straight from its class, not through the launcher intent, and no
        // theme package is set.
        controller = Robolectric.buildActivity(ThemeBaseActivity.class).setup();
        return controller.get();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int dp(int dp) {
        // Converts dp to pixels with the same truncation the layouts use. At density 1.5, 50 dp
        // gives 75.
        return (int) (dp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
    }

    @Test
    public void smallNativeAdAtStartFillsTheAdContainerAndTakesClicks() {
        ThemeBaseActivity screen = open();
        // The native ad loaded on startup is kept in WrapperActivity's static field.
        NativeAd ad = WrapperActivity.nativeAd;
        View custom = screen.nativeAdContainer.getChildAt(0);

        assertSame(screen.fbCustomNativeView, custom);
        assertEquals(View.VISIBLE, custom.getVisibility());
        assertEquals(ad.getAdTitle(), text(custom, R.id.native_ad_title));
        assertEquals(ad.getAdBody(), text(custom, R.id.native_ad_body));
        assertEquals(ad.getAdCallToAction(), text(custom, R.id.native_ad_call_to_action));
        assertEquals(ad.getAdSocialContext(), text(custom, R.id.native_ad_social_context));
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        NativeAd.Image cover = ad.getAdCoverImage();
        // The media height is the screen width scaled by the cover's aspect ratio, capped at a
        // third of the screen height. With a 480x800 screen and a 1200x628 cover, this gives
        // min(251, 266) = 251.
        int coverHeight = (int) ((double) metrics.widthPixels / cover.getWidth() * cover.getHeight());
        assertEquals(Math.min(coverHeight, metrics.heightPixels / 3),
                custom.findViewById(R.id.native_ad_media).getLayoutParams().height);
        // The AdChoices view is placed inside the custom ad view itself.
        assertSame(custom, screen.adChoicesView.getParent());

        // A click must replace the static native ad with a new one, which has loaded by the time
        // the looper is idle.
        custom.performClick();
        idle();
        assertNotSame(ad, WrapperActivity.nativeAd);
        assertTrue(WrapperActivity.nativeAd.isAdLoaded());
    }

    @Test
    public void smallNativeAdFallsBackToTheAdMobNativeViewWhichLeavesWhenItFailsToo() {
        // Once the Facebook ad fails, an AdMob native express view takes its place, holding one
        // loaded child.
        AdError.noFill = true;
        ViewGroup container = open().nativeAdContainer;
        NativeExpressAdView admob = (NativeExpressAdView) container.getChildAt(0);
        assertEquals(1, admob.getChildCount());

        // When AdMob fails as well, the fallback view removes itself and the container is left
        // empty.
        AdRequest.noFill = true;
        assertEquals(0, open().nativeAdContainer.getChildCount());
    }

    @Test
    public void fullCustomNativeAdFillsItsOwnLayout() {
        ThemeBaseActivity screen = open();
        screen.nativeAdContainer.removeAllViews();
        screen.fbCustomNativeView = null;
        screen.adChoicesView = null;
        // Clearing the views first makes this call build from scratch. The argument true selects
        // the full layout, where the media sits inside ad_unit and the title is black.
        screen.createAndLoadFBCustomNativeAd(true);
        idle();

        View custom = screen.nativeAdContainer.getChildAt(0);
        assertEquals(R.id.ad_unit, ((View) custom.findViewById(R.id.native_ad_media).getParent()).getId());
        TextView title = (TextView) custom.findViewById(R.id.native_ad_title);
        assertEquals(WrapperActivity.nativeAd.getAdTitle(), title.getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertSame(custom, screen.adChoicesView.getParent());
        assertTrue(custom.hasOnClickListeners());
    }

    @Test
    public void templateNativeAdShowsTheRenderedAdWithSponsoredLabelAndAdChoices() {
        ThemeBaseActivity screen = open();
        // Clearing the static ad makes createAndLoadNativeAd request a new ad rather than reuse
        // the startup one.
        WrapperActivity.nativeAd = null;
        screen.createAndLoadNativeAd();
        idle();

        ViewGroup container = screen.nativeAdContainer;
        // The container holds three children: the rendered ad with id 201, a Sponsored label
        // aligned to that id's bottom, and an AdChoicesView.
        assertEquals(3, container.getChildCount());
        View rendered = container.getChildAt(0);
        assertEquals(201, rendered.getId());
        assertEquals(dp(300), rendered.getLayoutParams().height);
        Button label = (Button) container.getChildAt(1);
        assertEquals("Sponsored", label.getText().toString());
        assertEquals(201, ((RelativeLayout.LayoutParams) label.getLayoutParams()).getRules()[RelativeLayout.ALIGN_BOTTOM]);
        assertTrue(container.getChildAt(2) instanceof AdChoicesView);
    }

    @Test
    public void templateNativeAdFallsBackToAnAdMobBannerSizedByTheTemplate() {
        ThemeBaseActivity screen = open();
        AdError.noFill = true;
        // With Facebook failing, the fallback banner is 320 dp wide. It is 100 dp tall for
        // HEIGHT_100 and 200 dp tall for HEIGHT_400.
        for (NativeAdView.Type type : new NativeAdView.Type[] {NativeAdView.Type.HEIGHT_400, NativeAdView.Type.HEIGHT_100}) {
            WrapperActivity.nativeAd = null;
            screen.viewType = type;
            screen.createAndLoadNativeAd();
            idle();

            PublisherAdView banner = (PublisherAdView) screen.nativeAdContainer.getChildAt(0);
            ViewGroup.LayoutParams size = banner.getChildAt(0).getLayoutParams();
            assertEquals(dp(320), size.width);
            assertEquals(dp(type == NativeAdView.Type.HEIGHT_100 ? 100 : 200), size.height);
        }
    }

    private SplashScreen nextSplash(ThemeBaseActivity screen) {
        // Exactly one activity must have been started, and it must be SplashScreen.
        Intent splash = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // SplashScreen shows the first loaded ad in its order and finishes within onCreate, so it
        // is already finishing after setup.
        SplashScreen shown = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        assertTrue(shown.isFinishing());
        return shown;
    }

    @Test
    public void firstLoadedInterstitialStartsSplashScreenOnceWhichShowsIt() {
        nextSplash(open());
        // After the splash, the Facebook interstitial reports not loaded while the AdMob one still
        // does.
        assertFalse(WrapperActivity.fbInterstitialAd.isAdLoaded());
        assertTrue(WrapperActivity.interstitial.isLoaded());

        WrapperActivity.fbInterstitialShown = false;
        // With Facebook failing, the AdMob interstitial becomes the one the splash shows.
        AdError.noFill = true;
        nextSplash(open());
        assertFalse(WrapperActivity.interstitial.isLoaded());
    }

    @Test
    public void nativeInterstitialStartsSplashScreenWhichShowsIt() {
        ThemeBaseActivity screen = open();
        // Startup intents are cleared so that nextSplash sees only the splash started by the
        // native interstitial.
        shadowOf(screen).clearNextStartedActivities();
        WrapperActivity.fbInterstitialShown = false;
        screen.loadAndShowNativeInterstitial();
        idle();

        nextSplash(screen);
        // The native full ad comes before the Facebook interstitial in SplashScreen's order. That
        // is why it is the one consumed while the interstitial stays loaded.
        assertFalse(WrapperActivity.fbNativeFullAd.isAdLoaded());
        assertTrue(WrapperActivity.fbInterstitialAd.isAdLoaded());
    }

    @Test
    public void fbBannerFillsItsGroupAndFallsBackToAnAdMobSmartBanner() {
        ThemeBaseActivity screen = open();
        ViewGroup group = screen.nativeAdContainer;
        // The id resolves to the native ad container, which receives a 50 dp Facebook banner.
        screen.loadFBBanner(R.id.adcontainer);
        idle();
        com.facebook.ads.AdView banner = (com.facebook.ads.AdView) group.getChildAt(0);
        assertEquals(dp(50), banner.getChildAt(0).getLayoutParams().height);

        AdError.noFill = true;
        screen.loadFBBanner(R.id.adcontainer);
        idle();
        // The AdMob smart banner replaces the failed Facebook banner, so the group still has one
        // child.
        assertEquals(1, group.getChildCount());
        PublisherAdView smart = (PublisherAdView) group.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, smart.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void adMobAndPublisherBannersLoadWhereTheCodePutsThem() {
        ThemeBaseActivity screen = open();
        ViewGroup parent = (ViewGroup) screen.findViewById(R.id.bottomRel);
        // The overloads that take a parent add the banner to it at MATCH_PARENT width. The
        // overload without a parent loads a banner left unattached.
        PublisherAdView sized = screen.loadPublisherAdMobBanner(parent, "unit", 320, 50);
        PublisherAdView smart = screen.loadPublisherAdMobBanner(parent, "unit", AdSize.SMART_BANNER);
        PublisherAdView loose = screen.loadPublisherAdMobBanner("unit", AdSize.SMART_BANNER);
        // The AdSize overload appends its banner as the parent's last child, which is how it is
        // picked up on the next line.
        screen.loadAdmobBanner(parent, new AdSize(300, 250));
        PublisherAdView added = (PublisherAdView) parent.getChildAt(parent.getChildCount() - 1);
        // The admobview layout is inflated first so that R.id.adViewbanner exists when
        // loadAdmobBanner looks it up.
        View.inflate(screen, R.layout.admobview, screen.nativeAdContainer);
        screen.loadAdmobBanner(R.id.adViewbanner);
        idle();

        assertSame(parent, sized.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sized.getLayoutParams().width);
        assertEquals(dp(50), sized.getChildAt(0).getLayoutParams().height);
        assertSame(parent, smart.getParent());
        assertNull(loose.getParent());
        assertEquals(1, loose.getChildCount());
        assertEquals(dp(250), added.getChildAt(0).getLayoutParams().height);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.adViewbanner)).getChildCount());
    }

    @Test
    public void resumeRegistersTheNativeAdWithTheCustomViewAgain() {
        ThemeBaseActivity screen = open();
        // Unregistering removes the click listeners from the custom view. A pause followed by a
        // resume must register the ad with the view again.
        WrapperActivity.nativeAd.unregisterView();
        assertFalse(screen.fbCustomNativeView.hasOnClickListeners());

        controller.pause().resume();
        assertTrue(screen.fbCustomNativeView.hasOnClickListeners());
    }
}
