// Stand-in for Google's mobile ads SDK (AdSize): the one size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
