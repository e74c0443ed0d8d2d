/* Plain stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): no network, no real ads. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
