package com.drabeto.keyboard.basetheme;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by WrapperActivity once an interstitial has loaded. It shows the first loaded ad that
 * has not been shown yet, then finishes.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branch order sets the priority: the native full ad first, then the Facebook
        // interstitial, then the AdMob one. Only one ad is shown.
        if (WrapperActivity.fbNativeFullAd != null && WrapperActivity.fbNativeFullAd.isAdLoaded()) {
            WrapperActivity.fbNativeFullAd.show();
        } else if (WrapperActivity.fbInterstitialAd != null && WrapperActivity.fbInterstitialAd.isAdLoaded()) {
            WrapperActivity.fbInterstitialAd.show();
        } else if (WrapperActivity.interstitial != null && WrapperActivity.interstitial.isLoaded()) {
            WrapperActivity.interstitial.show();
        }
        // This runs even when no ad is loaded, so the activity never stays open on its own.
        finish();
    }
}
