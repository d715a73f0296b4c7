// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The AdChoices label of a native ad. */
public class AdChoicesView extends RelativeLayout {

    /**
     * The nativeAd and expandable arguments are ignored in this stub.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        addView(label);
    }
}
