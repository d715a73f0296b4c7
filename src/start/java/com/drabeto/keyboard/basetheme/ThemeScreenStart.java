package com.drabeto.keyboard.basetheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import catalog.CatalogServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, not a test: opens the launcher activity as a theme app does, with the catalog
 * stand-in behind the proxy settings, and prints what the screen shows.
 * Run: mvn -q test -Dtest=ThemeScreenStart
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenStart {

    @Test
    public void start() throws Exception {
        // The catalog server is started before the screen opens, so the screen's first fetch can
        // reach it.
        HttpServer catalog = startCatalog();
        try {
            ThemeBaseActivity screen = openScreen();
            awaitCatalog(screen);
            View preview = screen.findViewById(R.id.imageView);
            System.out.println("Theme " + screen.getThemePackageName() + ", preview "
                    + preview.getWidth() + "x" + preview.getHeight());
            // The strip holds one view per theme in latestArrList, in list order, with the More
            // tile last. Any index past the list is that tile.
            LinearLayout strip = screen.linear;
            for (int i = 0; i < strip.getChildCount(); i++) {
                View item = strip.getChildAt(i);
                if (i < screen.latestArrList.size()) {
                    View image = item.findViewById(R.id.item);
                    System.out.println("Strip item " + i + ": " + screen.latestArrList.get(i).getPackageName()
                            + " " + image.getWidth() + "x" + image.getHeight());
                } else {
                    System.out.println("Strip item " + i + ": More tile");
                }
            }
            System.out.println("Like icon shown: " + (screen.fbLikeView.getVisibility() == View.VISIBLE));
            TextView adTitle = (TextView) screen.nativeAdContainer.findViewById(R.id.native_ad_title);
            System.out.println("Native ad: " + (adTitle == null ? "none" : adTitle.getText()));
        } finally {
            catalog.stop(0);
        }
    }

    /** Starts the catalog stand-in and points the JVM's proxy settings at it. */
    static HttpServer startCatalog() throws Exception {
        HttpServer catalog = CatalogServer.start(0, new File("stubs/catalog"));
        // These plain-HTTP proxy properties send the screen's catalog requests to the local
        // server. Port 0 lets the system pick a free port, which is read back here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(catalog.getAddress().getPort()));
        return catalog;
    }

    /** Opens the activity of the launcher intent, handing in this app's package as its theme. */
    static ThemeBaseActivity openScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is looked up through the manifest, so this runs whichever activity the app
        // declares as its launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launched, launcher);
        ThemeBaseActivity screen = (ThemeBaseActivity) controller.get();
        // The package is set before setup(), so it is already in place when onCreate runs.
        screen.setThemePackageName(app.getPackageName());
        controller.setup();
        return screen;
    }

    /** Runs the main looper until the catalog task has ended (the like icon shows), then lays out. */
    static void awaitCatalog(ThemeBaseActivity screen) throws InterruptedException {
        // This caps the wait at 30 s. If the like icon never shows, the loop still ends and the
        // prints report the screen as it is.
        long end = System.currentTimeMillis() + 30000;
        while (screen.fbLikeView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            // idle() runs work posted to the main thread, such as the task's result. The short
            // sleep gives the background fetch time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 100 ms more of looper time lets posted layout and delayed work run, so views have their
        // measured sizes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
