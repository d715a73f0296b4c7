// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * One load in flight: it answers on the main looper after the call that started it has returned,
 * so a listener set after loadAd still hears the answer.
 */
abstract class PendingLoad implements Runnable {
    private final Ad ad;

    PendingLoad(Ad ad) {
        this.ad = ad;
        new Handler(Looper.getMainLooper()).post(this);
    }

    /** The listener of the ad at the time of the answer. */
    abstract AdListener listener();

    /** Makes the ad ready to show; runs before the listener hears of it. */
    abstract void loaded();

    @Override
    public void run() {
        AdListener listener = listener();
        if (AdError.noFill) {
            if (listener != null)
                listener.onError(ad, new AdError("No fill"));
            return;
        }
        loaded();
        if (listener != null)
            listener.onAdLoaded(ad);
    }
}
