// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not rebuilt here: only
// what the theme base calls, answering every request later on the main looper.
package com.google.android.gms.ads;

public class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;
    /** Set only by tests: every request of this SDK then fails to load instead of filling. */
    public static boolean noFill;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
