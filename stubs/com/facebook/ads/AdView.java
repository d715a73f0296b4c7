// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A banner: once loaded it shows a plain bar of its size's height. */
public class AdView extends RelativeLayout implements Ad {
    private final AdSize adSize;
    private final AdLoader loader = new AdLoader();

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.load(this, new Runnable() {
            @Override
            public void run() {
                TextView banner = new TextView(getContext());
                banner.setText("Ad");
                banner.setGravity(Gravity.CENTER);
                banner.setBackgroundColor(Color.LTGRAY);
                int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
        });
    }

    public void destroy() {
        loader.listener = null;
        removeAllViews();
    }
}
