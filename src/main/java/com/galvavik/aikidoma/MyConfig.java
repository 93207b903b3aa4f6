/*
 * Shared constants and mutable static state used across the activities: ad thresholds and delays,
 * background image counts, store links, and values passed between screens such as txtData and the
 * click counter adCount.
 */
package com.galvavik.aikidoma;

public class MyConfig {
    static final String PACKAGE = "com.galvavik.aikidoma";
    static final String MY_URL = "market://details?id=com.galvavik.aikidoma";
    static final String MY_APPS = "market://search?q=pub:SampleStudio";

    static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";

    static final int MAX_INTRO_BGR = 22;
    static final int MAX_MAIN_BGR = 14;

    public static int currNum = 0;
    static final int ADS_WAITING_TIME = 800;

    public static int currPhotoNum;
    public static int adCount = 0;
    static final int MAX_ADS_COUNT = 7;

    public static String link;
    public static String txtData;
}
