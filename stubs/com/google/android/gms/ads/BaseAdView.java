// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner view: once loaded it shows a plain ad of its size. */
public class BaseAdView extends FrameLayout {
    private final AdLoader loader = new AdLoader();
    private AdSize adSize = AdSize.SMART_BANNER;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    protected void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    protected void load() {
        loader.load(new Runnable() {
            @Override
            public void run() {
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(ad, adSize.layoutParams(getContext()));
            }
        });
    }
}
