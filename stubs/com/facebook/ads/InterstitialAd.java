// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new PendingLoad(this) {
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

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once: it is used up afterwards. */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        if (listener != null)
            listener.onInterstitialDisplayed(this);
    }
}
