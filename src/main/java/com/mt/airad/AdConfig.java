/*
 * Holds process-wide static state for the ad code: app credentials, user and device ids, the last
 * known location, the load timeout, placement event names and UI flags. Most setters keep only the
 * first value they receive: appKey, appSecret and userId while null, adPlacement and
 * showAdFinishEvent while null, and loadTimeout while zero. The location setters ignore their
 * default values, so an unknown reading never replaces a known one. Only the session token and
 * device id are overwritten on each call.
 */
package com.mt.airad;

import android.graphics.Bitmap;

/**
 * Holds SDK-wide state shared between classes.
 */

class AdConfig {

    protected static final String encodedPayload32 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_VzgkKeyx8gPqW77DISsdWQQ=";
    protected static final String encodedPayload31 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_V_v1tJqKcxxQiqBRywgrIAc=";
    protected static final String encodedPayload30 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_V7er85JGL0RJjMZM6ZA9rNE=";
    protected static final String encodedPayload29 = "ylvLggkjaK6nA6oqQnZrwU_qAmIBGM5ZhpaTagXlC9cAdonUwcK_VyA3NT1ZjyGK1BZef579__s=";
    protected static final String encodedPayload28 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpeNQ_ckaiFCZvJXGfsdF0B8=";
    protected static final String encodedPayload27 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpXCZVwBrc5MPvJXGfsdF0B8=";
    protected static final String encodedPayload26 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpYY87mq2ZHHW";
    protected static final String encodedPayload25 = "ylvLggkjaK6nA6oqQnZrwfIFcKGvUHL-gdJ3I7s_mbESw6WNctqrpaAFxdO6DR2XxOyAP8jUc_A=";
    
    /**
     * Null means unset; the setters below accept a value only while these are still null.
     */
    private static String appKey = null;
    private static String appSecret = null;
    private static final String SDK_VERSION = "1.1";
    private static String userId = null;
    private static String sessionToken = "";
    private static String deviceId = "";
    
    protected static Bitmap closeButtonBitmap = null;
    protected static boolean bitmapLoaded = false;
    
    /**
     * The defaults double as "unknown" markers: setLatitude and setLongitude reject "0.0", so once
     * a real coordinate is stored it can only change to another non-default one.
     */
    private static String latitude = "0.0";
    private static String longitude = "0.0";
    
    /**
     * Same rule with "0" as the marker for the region fields.
     */
    private static String province = "0";
    private static String city = "0";
    private static String district = "0";
    
    protected static boolean locationEnabled = false;
    protected static boolean locationPermitted = false;
    protected static boolean rewardGranted = false;
    protected static boolean phoneStatePermitted = false;
    protected static boolean clicked = false;
    protected static boolean closing = false;
    protected static boolean paused = false;
    
    /**
     * Zero means no timeout has been set; getLoadTimeout then falls back to 8000.
     */
    private static long loadTimeout = 0;
    private static long defaultTimeout = 5000;

    private static String adPlacement = null;
    private static String showAdFinishEvent = null;

    /**
     * The first call with adPlacement still null wins and also derives the finish event name, e.g.
     * "home" gives "home.showAdFinish". If setShowAdFinishEvent was called earlier, that earlier
     * name is kept. A null argument leaves adPlacement null and stores the event name
     * "null.showAdFinish".
     */
    protected static void setAdPlacement(String s) {
        if (adPlacement == null) {
            adPlacement = s;
            setShowAdFinishEvent(adPlacement+".showAdFinish");
        }
    }

    protected static String getAdPlacement() {
        return adPlacement;
    }

    protected static void setShowAdFinishEvent(String s) {
        if (showAdFinishEvent == null) {
            showAdFinishEvent = s;
        }
    }

    protected static String getShowAdFinishEvent() {
        return showAdFinishEvent;
    }

    protected static String getLatitude() {
        return latitude;
    }

    /**
     * A null argument throws NullPointerException from equals; the same holds for the other
     * location setters.
     */
    protected static void setLatitude(String s) {
        if (!s.equals("0.0"))
            latitude = s;
         
    }

    protected static String getLongitude() {
        return longitude;
    }

    protected static void setLongitude(String s) {
        if (!s.equals("0.0"))
            longitude = s;
    }

   
    protected static String getProvince() {
        return province;
    }

    protected static void setProvince(String s) {
        if (!s.equals("0"))
            province = s;
    }

    protected static String getCity() {
        return city;
    }

    protected static void setCity(String s) {
        if (!s.equals("0"))
            city = s;
    }

    protected static String getDistrict() {
        return district;
    }

    protected static void setDistrict(String s) {
        if (!s.equals("0"))
            district = s;
    }

    /**
     * Clamps to 10000..30000 ms, e.g. 5000 becomes 10000, 45000 becomes 30000 and 15000 is kept.
     * The clamped value is never zero, so later calls are ignored.
     */
    protected static void setLoadTimeout(long j) {
        if (loadTimeout == 0) {
            if (j < 10000) // if timeout is less than 10 seconds
                 loadTimeout = 10000;
            else if (j > 30000)
                 loadTimeout = 30000;
            else
                loadTimeout = j;
        }
    }

    protected static long getLoadTimeout() {
        // Before any setLoadTimeout call this returns 8000, a value below the 10000 minimum the
        // setter enforces.
        if (loadTimeout == 0) {
            return 8000;
        } else 
          return loadTimeout;
    }

    protected static long getDefaultTimeout() {
        return defaultTimeout;
    }
    
    protected static String getAppKey() {
        return appKey;
    }

    protected static void setAppKey(String s) {
        if (appKey == null)
            appKey = s;
    }

    protected static String getAppSecret() {
        return appSecret;
    }

    protected static void setAppSecret(String s) {
        if (appSecret == null)
            appSecret = s;
    }

    protected static String getUserId() {
        return userId;
    }

    protected static void setUserId(String s) {
        if (userId == null)
            userId = s;
    }

    protected static String getSdkVersion() {
        return SDK_VERSION;
    }

    protected static String getSessionToken() {
        return sessionToken;
    }

    protected static void setSessionToken(String s) {
        sessionToken = s;
    }

    protected static String getDeviceId() {
        return deviceId;
    }

    protected static void setDeviceId(String s) {
        deviceId = s;
    }

    /**
     * Clears only closing and paused; clicked, rewardGranted and the permission flags keep their
     * values.
     */
    protected static void resetFlags() {
        closing = false;
        paused = false;
    }
}
