// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

/** A native ad: plain texts and images of a fixed size once loaded. */
public class NativeAd implements Ad {
    private final AdLoader loader = new AdLoader();
    private View.OnTouchListener touchListener;
    private View registeredView;

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.load(this, null);
    }

    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return loader.loaded;
    }

    /**
     * These texts and image sizes are fixed in this stub, loaded or not; the real SDK gives those
     * of the served ad.
     */
    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdBody() {
        return "A plain stand-in for a native ad.";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (registeredView != null)
            registeredView.setOnTouchListener(touchListener);
    }

    /** Clicks on the view are reported to the listener until unregisterView; one view at a time. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loader.listener != null)
                    loader.listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }

    /** Shows the image as a plain grey block of its size; nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.LTGRAY);
        drawable.setSize(image.getWidth(), image.getHeight());
        view.setImageDrawable(drawable);
    }
}
