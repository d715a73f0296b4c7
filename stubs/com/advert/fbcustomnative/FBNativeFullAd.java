// Stand-in for the full-screen native ad library (com.advert.fbcustomnative), which is not rebuilt
// here: a Facebook native ad that loads as soon as its listener is set and is used up once shown.
package com.advert.fbcustomnative;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FBNativeFullAd {
    private final NativeAd nativeAd;
    private boolean shown;

    public interface FBNativeFullAdListener {
        void onError(Ad ad, AdError adError);

        void onAdLoaded(Ad ad);

        void onInterstitialDismissed();
    }

    public FBNativeFullAd(Context context, String placementId) {
        nativeAd = new NativeAd(context, placementId);
    }

    public void setListener(final FBNativeFullAdListener listener) {
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    public boolean isAdLoaded() {
        return nativeAd.isAdLoaded() && !shown;
    }

    public void show() {
        shown = true;
    }
}
