// Stand-in for AppLovin MAX's interstitial: it has no ad, so every load reports a failed load
// (error 204, no fill) on the main thread, as the real SDK does.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, 204);
            }
        });
    }

    /**
     * Shows nothing, whereas AppLovin MAX displays an ad that has loaded.
     */
    public void showAd() {
    }

    public void destroy() {
        listener = null;
    }
}
