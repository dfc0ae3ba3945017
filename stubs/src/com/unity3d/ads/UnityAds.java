// Stand-in for Unity Ads (com.unity3d.ads.UnityAds), which no registry serves in the form the app
// calls. It never has an ad ready, so the app's fallbacks run.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public static boolean isReady(String placementId) {
        return false;
    }

    /**
     * Shows nothing, whereas Unity Ads plays the placement's ad.
     */
    public static void show(Activity activity, String placementId) {
    }
}
