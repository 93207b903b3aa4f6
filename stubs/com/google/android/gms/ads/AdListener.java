// Stand-in for Google's mobile ads SDK (AdListener): no ad ever loads, so no event is sent.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
