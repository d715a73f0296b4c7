// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

public class AdError {
    /** Set only by tests: every load of this SDK then reports an error instead of an ad. */
    public static boolean noFill;

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
