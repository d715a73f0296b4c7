// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

/** The colours that NativeAdView.render gives the template. */
public class NativeAdViewAttributes {
    int backgroundColor;
    int titleTextColor;
    int descriptionTextColor;
    int buttonBorderColor;
    int buttonTextColor;
    int buttonColor;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setDescriptionTextColor(int color) {
        descriptionTextColor = color;
    }

    public void setButtonBorderColor(int color) {
        buttonBorderColor = color;
    }

    public void setButtonTextColor(int color) {
        buttonTextColor = color;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
    }
}
