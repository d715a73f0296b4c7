// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.load(this, null);
    }

    public boolean isAdLoaded() {
        return loader.loaded;
    }

    /** Shows the loaded ad once: it is used up afterwards. */
    public void show() {
        if (!loader.loaded)
            return;
        loader.loaded = false;
        // Dismissal is never reported in this stub, unlike the real SDK.
        if (loader.listener != null)
            ((InterstitialAdListener) loader.listener).onInterstitialDisplayed(this);
    }
}
