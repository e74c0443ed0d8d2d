/* Plain stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): no network, no real ads. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** loadAd makes the ad ready on the main looper; showAd reports displayed, then hidden. */
public class StartAppAd extends Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd(final AdEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    public boolean showAd(final AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return false;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }
}
