/*
 * Writes the SDK's fixed console messages to the Android log under one shared tag. A startup
 * banner reports the version, app key and display interval read from AdConfig, and one-line
 * notices cover ad lifecycle events, fill results and missing manifest entries. Callers invoke the
 * static method for each event, and the only shared state is the tag.
 */
package com.mt.airad;

import android.util.Log;

class AirAdLogMessages
{
    /**
     * The tag is not final, so reassigning it anywhere in the package changes the tag of every
     * later message, because each method reads it at call time.
     */
    protected static String logTag = "airAD SDK in ";

    protected static void logStartupInfo()
    {
        Log.i(logTag, "[ Hello! Welcome to airAD! ]");
        Log.i(logTag, "[ SDK version is " + AdConfig.getSdkVersion() +" ]");
        Log.i(logTag, "[ Your APPID is " + AdConfig.getAppKey() + " ]");
        // The interval comes from AdConfig.getLoadTimeout, which is treated as milliseconds and
        // turned into seconds.
        Log.i(logTag, "[ ADbanner will show every " + formatIntervalSeconds() + " seconds ]");
        Log.i(logTag, "[ If your device is the first time to use airAD, please wait a moment ]");
        Log.i(logTag, "[ Technology support, if need, please email to support@sdk-vendor.example, Thank you ]");
    }

    // Formats the millisecond interval as seconds, with the fraction only when it is not whole.
    private static String formatIntervalSeconds()
    {
        // Worked values: 30000 gives "30"; 2500 gives "2.500", because %03d pads the remainder 500
        // to three digits; 1050 gives "1.050", keeping the leading zero.
        if (AdConfig.getLoadTimeout() % 1000L == 0L)
            return AdConfig.getLoadTimeout() / 1000L + "";
        else
            return AdConfig.getLoadTimeout() / 1000L + "." + String.format("%03d", AdConfig.getLoadTimeout() % 1000L);
    }

    protected static void logAdNow()
    {
        Log.i(logTag, "[ airAD now! ]");
    }

    protected static void logAdClosed()
    {
        Log.i(logTag, "[ airAD closed ]");
    }

    protected static void logAdPaused()
    {
        Log.i(logTag, "[ airAD pause ]");
    }

    protected static void logAdContinued()
    {
        Log.i(logTag, "[ airAD continue ]");
    }

    protected static void logBannerResponded()
    {
        Log.i(logTag, "[ Banner Responsed ]");
    }

    protected static void logBannerNotFilled()
    {
        Log.i(logTag, "[ No banner filled. It sometimes happens ]");
    }

    protected static void logAdResponded()
    {
        Log.i(logTag, "[ Ad Responsed ]");
    }

    protected static void logAdNotFilled()
    {
        Log.i(logTag, "[ No ad filled. It sometimes happens ]");
    }

    protected static void logMissingMultiAdActivity()
    {
        // Logged at error level, like the other missing-activity notice and the INTERNET notice.
        Log.e(logTag, "[ Please add the Activity ( \"com.mt.airad.MultiAD\" ) in your AndroidManifest.xml ]");
    }

    protected static void logMissingAdMobActivity()
    {
        Log.e(logTag, "[ Please add the Activity ( \"com.admob.android.ads.AdMobActivity\" ) in your AndroidManifest.xml ]");
    }

    protected static void logMissingInternetPermission()
    {
        Log.e(logTag, "[ Please add the Permission ( \"android.permission.INTERNET\" ) in your AndroidManifest.xml ]");
    }

    protected static void logMissingFineLocationPermission()
    {
        // Logged at info level, as are the READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE notices.
        Log.i(logTag, "[ Please add the Permission ( \"android.permission.ACCESS_FINE_LOCATION\" ) in your AndroidManifest.xml ]");
    }

    protected static void logMissingReadPhoneStatePermission()
    {
        Log.i(logTag, "[ Please add the Permission ( \"android.permission.READ_PHONE_STATE\" ) in your AndroidManifest.xml ]");
    }

    protected static void logMissingWriteStoragePermission()
    {
        Log.i(logTag, "[ Please add the Permission ( \"android.permission.WRITE_EXTERNAL_STORAGE\" ) in your AndroidManifest.xml ]");
    }

    protected static void logJustOnceClick()
    {
        Log.i(logTag, "[ just once click effective ]");
    }

    protected static void logException()
    {
        // Logged at warning level with a fixed text, since no exception object or detail is passed
        // in.
        Log.w(logTag, "[ AirAD throw an Exception ]");
    }

}
