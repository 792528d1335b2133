/*
 * Public static values shared across the app and changed by direct assignment.
 */
package com.bralerix.klips.ads;

public class AppConfig {

    /** 1 once the remove-ads purchase is known. */
    public static int payedUser = 0;
    /** 1 once the purchase prompt was shown. */
    public static int iapDialogShown = 0;
    public static boolean inForeground = false;
    /** 0: items marked pro need the pro version. */
    public static int proStatus = 0;

    /**
     * Ad ids for the app and for its banner and rewarded ads; the interstitial id is kept in
     * AdManager.
     */
    public static String admobAppId = "ca-app-pub-0000000000000000~0000000000";
    public static String bannerAdId = "ca-app-pub-0000000000000000/0000000001";
    public static String highBannerAdId = "ca-app-pub-0000000000000000/0000000002";
    public static String rewardedAdId = "ca-app-pub-0000000000000000/0000000003";
}
