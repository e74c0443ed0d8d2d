package com.talsavex.abdulrauf.utils;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/** Builds the banner view of the ad network the ad settings choose. */
public class BannerAds {
    public static AdView getAdviewInstance(Context context, String bannerId) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(bannerId);
        adView.loadAd(FullPageAds.getAdRequest());
        return adView;
    }

    public static Banner StartAppAdBAnner(Context context) {
        return new Banner(context);
    }
}
