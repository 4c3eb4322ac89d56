package com.syrevan.asiandrama;

/**
 * App-wide settings and state, read and written directly.
 */
public class AppConfig {

    /**
     * Base URL of the drama server, ending in '/'; NotificationHelper appends relative picture
     * paths to it.
     */
    public static String appUrl = "http://localhost:8080/";

    /**
     * [4] list endpoint, [9] [13] [14] [15] the Latest, CH, TH and BL list names, [11] the ad-flag
     * file, [17] view endpoint, [18] device-list endpoint.
     */
    public static String[] remoteKeys = {"", "", "", "", "items", "", "", "", "", "latest", "",
            "ads_shown", "", "completed_ch", "completed_th", "completed_bl", "", "view", "viewed"};

    public static boolean adsEnabled = true;
    public static String interstitialAdId = "interstitial-drama";

    /**
     * The device's ANDROID_ID, published by DeviceIdFragment and sent with each view.
     */
    public static String deviceId = "";

    public static boolean latestHasMore = true;
    public static boolean completedChHasMore = true;
    public static boolean completedThHasMore = true;
    public static boolean completedBlHasMore = true;
    public static boolean deviceIdHasMore = true;
}
