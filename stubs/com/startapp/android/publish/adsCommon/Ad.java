// Stand-in for the StartApp SDK (Ad): handed to display listeners.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
