// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
