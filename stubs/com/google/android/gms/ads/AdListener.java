// Stand-in for Google Mobile Ads (not rebuilt): the listener an interstitial calls when closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
