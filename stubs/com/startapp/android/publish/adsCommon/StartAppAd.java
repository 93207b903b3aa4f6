// Stand-in for the StartApp SDK (StartAppAd): no ad is ever displayed.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        // Passes null as the ad, whereas the StartApp SDK passes an Ad here.
        listener.adNotDisplayed(null);
    }

    public static void onBackPressed(Context context) {
    }

    public static void disableSplash() {
    }
}
