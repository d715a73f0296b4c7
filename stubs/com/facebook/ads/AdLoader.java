// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The listener and loaded state of one ad. A load answers on the main looper after the call that
 * started it has returned, so a listener set after loadAd still hears the answer.
 */
class AdLoader {
    AdListener listener;
    boolean loaded;

    /** Loads the ad; once it has loaded, show runs (when given) before the listener hears of it. */
    void load(final Ad ad, final Runnable show) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdError.noFill) {
                    if (listener != null)
                        listener.onError(ad, new AdError("No fill"));
                    return;
                }
                loaded = true;
                if (show != null)
                    show.run();
                if (listener != null)
                    listener.onAdLoaded(ad);
            }
        });
    }
}
