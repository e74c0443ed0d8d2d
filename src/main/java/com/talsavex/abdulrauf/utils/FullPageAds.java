/*
 * Builds one interstitial per ad network. Each one starts loading before it is returned, so by the
 * time a caller holds the ad its request is already in flight. Both use a plain AdRequest, which
 * BannerAds also reuses for its banner.
 */
package com.talsavex.abdulrauf.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** Builds and starts loading the interstitial of the ad network the ad settings choose. */
public class FullPageAds {
    public static AdRequest getAdRequest() {
        // This is a fresh request with no targeting options, built on every call.
        return new AdRequest.Builder().build();
    }

    public static InterstitialAd getInterstitialAd(Context context, String interstitialId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialId);
        interstitialAd.loadAd(getAdRequest());
        return interstitialAd;
    }

    public static StartAppAd getStartAppAd(Context context) {
        StartAppAd startAppAd = new StartAppAd(context);
        // Both listener methods are empty, so the caller hears nothing about whether loading
        // succeeded or failed.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
        return startAppAd;
    }
}
