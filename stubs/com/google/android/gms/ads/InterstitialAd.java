// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored in this stub; the real SDK requires it before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load(null);
    }

    public boolean isLoaded() {
        return loader.loaded;
    }

    /** Shows the loaded ad once: it is used up afterwards. */
    public void show() {
        if (!loader.loaded)
            return;
        loader.loaded = false;
        if (loader.listener != null)
            loader.listener.onAdOpened();
    }
}
