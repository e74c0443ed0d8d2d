/* Plain stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): no network, no real ads. */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
