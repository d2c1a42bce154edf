/*
 * Checks the lines AirAdLogMessages writes, read back from Robolectric's ShadowLog under the
 * class's own tag. setUp resets AdConfig and sets an app key, so the startup banner has one to
 * print.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

@RunWith(RobolectricTestRunner.class)
public class AirAdLogMessagesTest {

    @Before
    public void setUp() throws Exception {
        AdConfigState.reset();
        AdConfig.setAppKey("app-key");
    }

    /**
     * Only the message text is kept, so checks made through this helper ignore the log level; the
     * permission test reads the entries directly to check it.
     */
    private List<String> messages() {
        List<String> lines = new ArrayList<String>();
        for (LogItem item : ShadowLog.getLogsForTag(AirAdLogMessages.logTag))
            lines.add(item.msg);
        return lines;
    }

    @Test
    public void startupBannerGivesVersionKeyAndTimeoutInSeconds() throws Exception {
        // 10500 lies inside the clamp range, so it stays and prints as 10.500 seconds; a whole
        // 10000 drops the fraction and prints as 10.
        AdConfig.setLoadTimeout(10500);
        AirAdLogMessages.logStartupInfo();
        List<String> lines = messages();
        assertTrue(lines.contains("[ SDK version is 1.1 ]"));
        assertTrue(lines.contains("[ Your APPID is app-key ]"));
        assertTrue(lines.contains("[ ADbanner will show every 10.500 seconds ]"));

        AdConfigState.reset();
        AdConfig.setLoadTimeout(10000);
        AirAdLogMessages.logStartupInfo();
        assertTrue(messages().contains("[ ADbanner will show every 10 seconds ]"));
    }

    @Test
    public void requiredPermissionsLogAsErrorsOptionalOnesAsInfo() {
        // A missing INTERNET permission is expected at ERROR level and a missing fine location
        // permission at INFO level, in the order of the calls.
        AirAdLogMessages.logMissingInternetPermission();
        AirAdLogMessages.logMissingFineLocationPermission();
        List<LogItem> items = ShadowLog.getLogsForTag(AirAdLogMessages.logTag);
        assertEquals(Log.ERROR, items.get(0).type);
        assertTrue(items.get(0).msg.contains("android.permission.INTERNET"));
        assertEquals(Log.INFO, items.get(1).type);
        assertTrue(items.get(1).msg.contains("android.permission.ACCESS_FINE_LOCATION"));
    }
}
