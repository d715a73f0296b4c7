// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * One request in flight: it answers on the main looper after the call that made it has returned,
 * so a listener set after loadAd still hears the answer.
 */
abstract class PendingRequest implements Runnable {

    PendingRequest() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    /** The listener of the ad at the time of the answer. */
    abstract AdListener listener();

    /** Makes the ad ready to show; runs before the listener hears of it. */
    abstract void loaded();

    @Override
    public void run() {
        AdListener listener = listener();
        if (AdRequest.noFill) {
            if (listener != null)
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            return;
        }
        loaded();
        if (listener != null)
            listener.onAdLoaded();
    }
}
