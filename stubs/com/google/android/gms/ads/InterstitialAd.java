// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new PendingRequest() {
            @Override
            AdListener listener() {
                return listener;
            }

            @Override
            void loaded() {
                loaded = true;
            }
        };
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once: it is used up afterwards. */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        if (listener != null)
            listener.onAdOpened();
    }
}
