/*
 * Calls ShareShot, ThemeAdapter and ViewExtractor directly from a bare activity, with no catalog
 * server or theme screen involved. Installed apps and share targets are registered through the
 * package-manager helpers of ThemeBaseActivityTest. Each test then reads back what the call
 * produced through Robolectric shadows: the intent it started, the chooser's target list, the
 * toast text or a pager page's drawable.
 */
package com.drabeto.keyboard.basetheme;

import static com.drabeto.keyboard.basetheme.ThemeBaseActivityTest.STORE;
import static com.drabeto.keyboard.basetheme.ThemeBaseActivityTest.THEME;
import static com.drabeto.keyboard.basetheme.ThemeBaseActivityTest.addShareTargets;
import static com.drabeto.keyboard.basetheme.ThemeBaseActivityTest.chooserIntents;
import static com.drabeto.keyboard.basetheme.ThemeBaseActivityTest.install;
import static com.drabeto.keyboard.basetheme.ThemeBaseActivityTest.packages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * Both files are only turned into file URIs and compared through Uri.fromFile. Nothing is
     * written to disk.
     */
    private final File shot = new File("/sdcard/shot.png");
    private final File clip = new File("/sdcard/clip.mp4");

    /**
     * The activity goes through the full create, start and resume setup, so it can start
     * activities for a result and show toasts.
     */
    private Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void oneFileGoesToEveryImageOrVideoAppTargeted() throws Exception {
        Activity caller = caller();
        // Two apps handle image sends and one handles video sends. The image share must therefore
        // leave out com.app.player, and the video share must list only that app.
        addShareTargets(Intent.ACTION_SEND, "image/*", "com.app.chat", "com.app.gallery");
        addShareTargets(Intent.ACTION_SEND, "video/*", "com.app.player");
        ShareShot shareShot = new ShareShot(caller);

        shareShot.shareToApp(shot, ShareShot.SHARE_IMAGES);
        // The chooser is started for a result with request code ShareShot.SHARE, so it is read
        // from the for-result queue rather than the plain started-activity queue.
        ShadowActivity.IntentForResult images = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ShareShot.SHARE, images.requestCode);
        List<Intent> shares = chooserIntents(images.intent);
        // The expected order is the chooser's main intent (chat) first, then its initial intents.
        assertEquals(Arrays.asList("com.app.chat", "com.app.gallery"), packages(shares));
        for (Intent share : shares) {
            assertEquals("image/*", share.getType());
            assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        shareShot.shareToApp(clip, ShareShot.SHARE_VIDEOS);
        // This returns the chooser for the video share, because the image chooser was already
        // taken off the queue at the earlier read.
        List<Intent> videos = chooserIntents(shadowOf(caller).getNextStartedActivityForResult().intent);
        assertEquals(Arrays.asList("com.app.player"), packages(videos));
        assertEquals("video/*", videos.get(0).getType());
    }

    @Test
    public void severalFilesGoToEveryAppTargetedEachWithAllTheFiles() throws Exception {
        Activity caller = caller();
        // Only ACTION_SEND_MULTIPLE filters are registered, so the list of files has to be sent as
        // a multiple send to reach these apps.
        addShareTargets(Intent.ACTION_SEND_MULTIPLE, "image/*", "com.app.chat", "com.app.gallery");
        File second = new File("/sdcard/two.png");
        new ShareShot(caller).shareToApp(new ArrayList<File>(Arrays.asList(shot, second)), ShareShot.SHARE_IMAGES);

        List<Intent> shares = chooserIntents(shadowOf(caller).getNextStartedActivityForResult().intent);
        assertEquals(Arrays.asList("com.app.chat", "com.app.gallery"), packages(shares));
        // Every targeted app gets both URIs, in the order the files were passed.
        for (Intent share : shares)
            assertEquals(Arrays.asList(Uri.fromFile(shot), Uri.fromFile(second)),
                    share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void namedSocialAppGetsAChooserForItsPackageOrAToastWhenMissing() {
        Activity caller = caller();
        // Only WhatsApp is installed, so the Instagram share below finds no package.
        install("com.whatsapp");
        ShareShot shareShot = new ShareShot(caller);

        shareShot.shareToApp("Subject", "Look", shot, ShareShot.EnumSocial.WHATS_APP);
        Intent image = chooserIntents(shadowOf(caller).getNextStartedActivity()).get(0);
        assertEquals("com.whatsapp", image.getPackage());
        assertEquals("image/*", image.getType());
        assertEquals(Uri.fromFile(shot), image.getParcelableExtra(Intent.EXTRA_STREAM));
        // The test only checks that the message follows a newline at the end of EXTRA_TEXT;
        // whatever comes before it is left unchecked.
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nLook"));

        // When there is no file, the share falls back to a text/plain intent.
        shareShot.shareToApp("Subject", "Look", null, ShareShot.EnumSocial.WHATS_APP);
        assertEquals("text/plain", chooserIntents(shadowOf(caller).getNextStartedActivity()).get(0).getType());

        shareShot.shareToApp("Subject", "Look", shot, ShareShot.EnumSocial.INSTAGRAM);
        // For an app that is not installed, nothing is started and a toast saying "App not
        // available" is shown instead.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals("App not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fanPageOpensOnlyInTheFacebookApp() {
        Activity caller = caller();
        ShareShot shareShot = new ShareShot(caller);
        assertFalse(shareShot.openFBFanPage("1234"));
        assertNull(shadowOf(caller).getNextStartedActivity());

        install("com.facebook.katana");
        assertTrue(shareShot.openFBFanPage("1234"));
        assertEquals("fb://page/1234", shadowOf(caller).getNextStartedActivity().getDataString());
    }

    @Test
    public void adapterPagesAtMostTenThemesWithPreviewsForThoseNotInstalled() {
        Activity caller = caller();
        List<ThemeDetails> themes = new ArrayList<ThemeDetails>();
        // Twelve themes are created, all with the same 400x200 preview, to show that the adapter
        // caps its count at ten.
        for (int i = 0; i < 12; i++)
            themes.add(new ThemeDetails("" + i, "Theme " + i, "com.drabeto.keyboard.theme.t" + i,
                    "http://www.theme-catalog.example/fancy_keyboard/previews/blue.png", 200, 400));
        // Installing t1 means its page is expected to have no preview drawable and to ignore
        // clicks.
        install("com.drabeto.keyboard.theme.t1");
        ViewPager pager = new ViewPager(caller);
        caller.setContentView(pager);
        pager.setAdapter(new ThemeAdapter(caller, themes, 320));
        // Idling the looper lets the pager create its pages and run any posted work before the
        // pages are looked up by tag.
        shadowOf(caller.getMainLooper()).idle();

        assertEquals(10, pager.getAdapter().getCount());
        // Pages are found by tags equal to their positions: 0 is t0, which is not installed, and 1
        // is t1, which is.
        assertNotNull(((ImageView) pager.findViewWithTag(0).findViewById(R.id.item)).getDrawable());
        assertNull(((ImageView) pager.findViewWithTag(1).findViewById(R.id.item)).getDrawable());

        pager.findViewWithTag(0).performClick();
        Intent store = shadowOf(caller).getNextStartedActivity();
        // In the referrer, %3D and %26 are URL-encoded "=" and "&". The check is therefore that
        // utm_term=THEME& appears in the t0 store link.
        assertTrue(store.getDataString().startsWith(STORE + "com.drabeto.keyboard.theme.t0&referrer="));
        assertTrue(store.getDataString().contains("utm_term%3D" + THEME + "%26"));
        pager.findViewWithTag(1).performClick();
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void keyboardInflatesThePopupAndCandidateViews() {
        Activity theme = caller();
        // The test expects ViewExtractor, given the activity, to inflate a TextView as the popup
        // view and a LinearLayout as the candidate view.
        assertTrue(ViewExtractor.getPopupView(theme) instanceof TextView);
        assertTrue(ViewExtractor.getCandidateView(theme) instanceof LinearLayout);
    }
}
