/*
 * Drives the launcher theme screen end to end against the local catalog server that
 * ThemeScreenStart starts and points the JVM proxy settings at. The server is started before each
 * test and stopped after it. open() waits until the catalog fetch has ended and then clears every
 * intent started during startup, so each test sees only what its own clicks start. The static
 * helpers install packages, register share targets and unpack chooser intents through one shadow
 * package manager, and LibraryCallsTest reuses them. The tests cover window flags and layout, the
 * theme strip, store links with referrers, and the apply, more, rate, share and like actions.
 */
package com.drabeto.keyboard.basetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ThemeBaseActivityTest {
    /**
     * This is the app's own package, which openScreen hands in as the theme. It therefore appears
     * in every utm_term and every extra checked below.
     */
    static final String THEME = "com.drabeto.keyboard.basetheme";
    /**
     * Every store intent's data string starts with this prefix, followed by the target package.
     */
    static final String STORE = "market://details?id=";
    private HttpServer catalog;

    @Before
    public void startCatalog() throws Exception {
        // The proxy system properties set here apply to the whole JVM and are not reset when the
        // server stops.
        catalog = ThemeScreenStart.startCatalog();
    }

    @After
    public void stopCatalog() {
        // A delay of 0 closes the server at once.
        catalog.stop(0);
    }

    private ThemeBaseActivity open() throws Exception {
        ThemeBaseActivity screen = ThemeScreenStart.openScreen();
        ThemeScreenStart.awaitCatalog(screen);
        // Startup may already have started activities, such as the SplashScreen that
        // WrapperActivityTest expects after an interstitial loads. Those are discarded here.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /**
     * Builds the smallest PackageInfo the package manager accepts. The ApplicationInfo is returned
     * so a test can later toggle it, as the like test does with enabled.
     */
    static ApplicationInfo install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager().installPackage(info);
        return info.applicationInfo;
    }

    /**
     * Every helper goes through this one shadow, so packages installed by a test are visible to
     * the activity under test.
     */
    static ShadowPackageManager packageManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    @Test
    public void launcherOpensFullScreenPreviewWithButtonsOnItsBottomEdge() throws Exception {
        ThemeBaseActivity screen = open();

        // The screen must run with FLAG_FULLSCREEN set and the no-title window feature.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        View preview = screen.findViewById(R.id.imageView);
        // The buttons' own height is known from the second layout pass on, as when a theme app
        // sets its preview image.
        preview.requestLayout();
        // Idling runs the second layout pass requested above. After it the buttons' measured
        // height is known.
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(screen.screenWidth, preview.getWidth());
        // The preview spans the screen width, and its height is that width divided by 2.4, rounded
        // up. For example, 1080 wide gives 450 tall.
        assertEquals((int) Math.ceil(preview.getWidth() / 2.4f), preview.getHeight());
        // The more button straddles the preview's bottom edge: its top sits half its own height
        // above that edge. A 450 preview with a 48 button gives a Y of 426.
        assertEquals(preview.getHeight() - screen.moreButton.getHeight() * 0.5f, screen.moreButton.getY(), 0.01f);
        assertEquals(screen.moreButton.getY(), screen.rateButton.getY(), 0.01f);
    }

    @Test
    public void stripOffersCatalogThemesSizedFromTheirPreviewsWithMoreTileLast() throws Exception {
        // goldneon is installed before the screen opens, so the strip must skip it.
        install("com.drabeto.keyboard.theme.goldneon");
        ThemeBaseActivity screen = open();

        // Left out: goldneon (installed), whiteneon (no preview), futureneon (min_api 36), and
        // redheart of another category.
        String[] offered = {"blueneon", "greenneon", "pinkneon"};
        // Each entry is a preview's width divided by its height in the catalog. An item's height
        // is ceil(itemWidth / ratio), so a 540 wide item gives 270 for blueneon and 360 for
        // pinkneon.
        float[] ratios = {400f / 200, 300f / 300, 360f / 240};
        // The strip holds the three offered themes plus the More tile at the end.
        assertEquals(offered.length + 1, screen.linear.getChildCount());
        for (int i = 0; i < offered.length; i++) {
            assertEquals("com.drabeto.keyboard.theme." + offered[i], screen.latestArrList.get(i).getPackageName());
            View preview = screen.linear.getChildAt(i).findViewById(R.id.item);
            assertEquals(screen.screenWidth / 2, preview.getWidth());
            assertEquals((int) Math.ceil(preview.getWidth() / ratios[i]), preview.getHeight());
        }
        // The More tile is a group whose first child is the button.
        Button more = (Button) ((ViewGroup) screen.linear.getChildAt(offered.length)).getChildAt(0);
        assertEquals(" More ", more.getText().toString());
        // The like icon becomes visible once the fetch has ended; awaitCatalog waits on the same
        // signal.
        assertEquals(View.VISIBLE, screen.fbLikeView.getVisibility());

        // Child 1 is greenneon, so its store link is the one checked below.
        screen.linear.getChildAt(1).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Decoded, the referrer is
        // utm_source=kbthemestore&utm_medium=appredirect&utm_term=THEME&utm_content=inhouse&utm_campaign=abcd.
        assertEquals(STORE + "com.drabeto.keyboard.theme.greenneon&referrer=utm_source%3Dkbthemestore"
                + "%26utm_medium%3Dappredirect%26utm_term%3D" + THEME + "%26utm_content%3Dinhouse%26utm_campaign%3Dabcd",
                store.getDataString());
    }

    @Test
    public void aScreenOpenedWhileAnotherFetchesKeepsItsOwnStrip() throws Exception {
        // Both fetches wait until both screens are open, as when a screen is recreated mid-fetch.
        final List<Runnable> fetches = new ArrayList<Runnable>();
        // The executor only collects AsyncTask runnables. Neither fetch runs until both screens
        // exist, and then they run in the order they were queued.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable fetch) {
                fetches.add(fetch);
            }
        });
        ThemeBaseActivity first = ThemeScreenStart.openScreen();
        ThemeBaseActivity second = ThemeScreenStart.openScreen();
        for (Runnable fetch : fetches)
            fetch.run();
        for (ThemeBaseActivity screen : new ThemeBaseActivity[] {first, second}) {
            ThemeScreenStart.awaitCatalog(screen);
            // Nothing is installed here, so each screen holds four themes plus the More tile. Its
            // fourth child must still open pinkneon, which shows that one screen's fetch did not
            // fill the other's strip.
            assertEquals(5, screen.linear.getChildCount());
            screen.linear.getChildAt(3).performClick();
            assertTrue(shadowOf(screen).getNextStartedActivity().getDataString()
                    .startsWith(STORE + "com.drabeto.keyboard.theme.pinkneon&"));
        }
    }

    @Test
    public void stripWithoutNetworkStaysAsItIsAndAThemeInstalledSinceOpensNothing() throws Exception {
        ThemeBaseActivity screen = open();
        // The theme is installed after the strip was built, so the click on it must start nothing.
        install("com.drabeto.keyboard.theme.blueneon");
        screen.linear.getChildAt(0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, callAsynTask leaves the strip as it was: four themes plus More.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.callAsynTask();
        assertEquals(5, screen.linear.getChildCount());
        assertEquals(4, screen.latestArrList.size());
    }

    @Test
    public void catalogWithoutAnswerLeavesOnlyTheMoreTile() throws Exception {
        // The proxy still points at the stopped server's port, so the fetch gets no answer. Only
        // the More tile is left, and the like icon still shows so that awaitCatalog ends.
        catalog.stop(0);
        ThemeBaseActivity screen = open();

        assertEquals(1, screen.linear.getChildCount());
        assertTrue(screen.latestArrList.isEmpty());
        assertEquals(View.VISIBLE, screen.fbLikeView.getVisibility());
    }

    @Test
    public void applyWithKeyboardBroadcastsTheThemePackage() throws Exception {
        // With the keyboard installed, apply sends a broadcast rather than opening the install
        // dialog.
        install(ThemeBaseActivity.KB_PACKAGE_NAME);
        ThemeBaseActivity screen = open();
        screen.applyButton.performClick();

        List<Intent> sent = shadowOf(screen.getApplication()).getBroadcastIntents();
        // The last broadcast is taken because other broadcasts may be sent during startup.
        Intent apply = sent.get(sent.size() - 1);
        assertEquals(ThemeBaseActivity.ACTION_SET_THEME, apply.getAction());
        assertEquals(THEME, apply.getStringExtra(Intent.EXTRA_TEXT));
        // The theme package is sent under both EXTRA_TEXT and this key.
        assertEquals(THEME, apply.getStringExtra("com.drabeto.neon.keyboard.PACKAGE_NAME"));
        assertTrue(apply.getBooleanExtra("APPLY", false));
    }

    @Test
    public void withoutKeyboardApplyAndMoreOpenTheInstallDialogThatLeadsToTheKeyboard() throws Exception {
        ThemeBaseActivity screen = open();
        screen.applyButton.performClick();
        Dialog applyDialog = ShadowDialog.getLatestDialog();
        assertTrue(applyDialog.isShowing());
        // The apply dialog is dismissed so that getLatestDialog then returns the one the more
        // button opens.
        applyDialog.dismiss();
        screen.moreButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.top_parent).performClick();
        ShadowActivity.IntentForResult store = shadowOf(screen).getNextStartedActivityForResult();
        // The dialog opens the keyboard's store page for a result with request code 101. Its
        // referrer uses utm_source=kbtheme, whereas strip items use kbthemestore.
        assertEquals(101, store.requestCode);
        assertEquals(STORE + ThemeBaseActivity.KB_PACKAGE_NAME + "&referrer=utm_source%3Dkbtheme%26utm_medium"
                + "%3Dappredirect%26utm_term%3D" + THEME + "%26utm_content%3Dinhouse%26utm_campaign%3Dabcd",
                store.intent.getDataString());
    }

    @Test
    public void moreButtonAndMoreTileSendTheThemeToTheKeyboard() throws Exception {
        install(ThemeBaseActivity.KB_PACKAGE_NAME);
        ThemeBaseActivity screen = open();
        // The More tile is always the strip's last child.
        View tile = screen.linear.getChildAt(screen.linear.getChildCount() - 1);
        // The More button and the More tile must both send the theme package to the keyboard as an
        // ACTION_SEND targeted at that package.
        for (View more : new View[] {screen.moreButton, tile}) {
            more.performClick();
            Intent send = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(ThemeBaseActivity.KB_PACKAGE_NAME, send.getPackage());
            assertEquals(THEME, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void rateOpensTheThemesStorePage() throws Exception {
        ThemeBaseActivity screen = open();
        screen.rateButton.performClick();
        // Rate opens the theme's own store page, with no referrer.
        assertEquals(STORE + THEME, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOffersTheTextAppsEachTargetedWithTheAppLink() throws Exception {
        ThemeBaseActivity screen = open();
        // The apps are registered for text/html, yet the test expects each targeted intent to
        // carry text/plain. Each text must end with a newline and the keyboard's Play link.
        addShareTargets(Intent.ACTION_SEND, "text/html", "com.app.chat", "com.app.mail");
        screen.findViewById(R.id.shareRel).performClick();

        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ShareShot.SHARE, chooser.requestCode);
        List<Intent> shares = chooserIntents(chooser.intent);
        assertEquals(Arrays.asList("com.app.chat", "com.app.mail"), packages(shares));
        assertEquals("text/plain", shares.get(1).getType());
        assertTrue(shares.get(1).getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id="
                + ThemeBaseActivity.KB_PACKAGE_NAME));
    }

    /** Makes each package an app whose activity receives the action for the type. */
    static void addShareTargets(String action, String type, String... packages) throws Exception {
        // Each package gets an activity named package + ".Share" with a filter for the action and
        // type. addActivityIfNotPresent means that repeating a package does not add a second
        // activity.
        for (String app : packages) {
            ComponentName share = new ComponentName(app, app + ".Share");
            packageManager().addActivityIfNotPresent(share);
            packageManager().addIntentFilterForActivity(share, new IntentFilter(action, type));
        }
    }

    /** The chooser's intents, the main one first. */
    static List<Intent> chooserIntents(Intent chooser) {
        List<Intent> intents = new ArrayList<Intent>();
        // EXTRA_INTENT holds the main intent. EXTRA_INITIAL_INTENTS holds the others and may be
        // absent, which the loop allows for.
        intents.add((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        for (int i = 0; others != null && i < others.length; i++)
            intents.add((Intent) others[i]);
        return intents;
    }

    /**
     * Returns the package of each intent in order, so the chooser's main target comes first.
     */
    static List<String> packages(List<Intent> intents) {
        List<String> packages = new ArrayList<String>();
        for (Intent intent : intents)
            packages.add(intent.getPackage());
        return packages;
    }

    @Test
    public void likeOpensTheFacebookPageInTheAppWhenItIsEnabledElseOnTheWeb() throws Exception {
        ThemeBaseActivity screen = open();
        // The web address of the Facebook page comes from a string resource.
        String page = screen.getString(R.string.fb_page_url);
        screen.fbLikeView.performClick();
        assertEquals(page, shadowOf(screen).getNextStartedActivity().getDataString());

        ApplicationInfo facebook = install("com.facebook.katana");
        screen.fbLikeView.performClick();
        assertEquals("fb://facewebmodal/f?href=" + page, shadowOf(screen).getNextStartedActivity().getDataString());

        // With enabled cleared on the returned ApplicationInfo, the screen goes back to the web
        // address.
        facebook.enabled = false;
        screen.fbLikeView.performClick();
        assertEquals(page, shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
