// Stand-in for Google Mobile Ads (not rebuilt): a banner that shows nothing.
package com.google.android.gms.ads;

/**
 * Not a View here; the real AdView is a ViewGroup.
 */
public class AdView {

    public void destroy() {
    }
}
