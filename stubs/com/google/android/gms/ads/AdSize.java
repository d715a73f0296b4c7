// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public final class AdSize {
    /** Full width, with the automatic banner height of 50 dp. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size of a shown ad, in pixels of this context. */
    ViewGroup.LayoutParams layoutParams(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int widthPixels = width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (width * density);
        // Always 50 dp here; real smart banners vary with screen height.
        return new ViewGroup.LayoutParams(widthPixels, (int) ((height == -2 ? 50 : height) * density));
    }
}
