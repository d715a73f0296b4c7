// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not rebuilt here: only
// what the theme base calls, answering every load later on the main looper.
package com.facebook.ads;

/** An ad of this SDK, as handed to the listeners. */
public interface Ad {
}
