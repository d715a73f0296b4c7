// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The listener and loaded state of one ad. A request answers on the main looper after the call
 * that made it has returned, so a listener set after loadAd still hears the answer.
 */
class AdLoader {
    AdListener listener;
    boolean loaded;

    /** Loads the ad; once it has loaded, show runs (when given) before the listener hears of it. */
    void load(final Runnable show) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.noFill) {
                    if (listener != null)
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                loaded = true;
                if (show != null)
                    show.run();
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }
}
