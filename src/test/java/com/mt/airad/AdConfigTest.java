/*
 * Pins down AdConfig's setters: keys and placement keep their first value, the load timeout is
 * clamped once it is set, and region values ignore the zero markers. Each test starts from
 * AdConfigState.reset() because the values are static and would carry over between tests.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Before
    public void setUp() throws Exception {
        AdConfigState.reset();
    }

    @Test
    public void keysAndPlacementAreSetOnceAndPlacementNamesTheBroadcast() {
        AdConfig.setAppKey("first-key");
        AdConfig.setAppKey("second-key");
        assertEquals("first-key", AdConfig.getAppKey());

        AdConfig.setAdPlacement("com.example.game");
        AdConfig.setAdPlacement("com.example.other");
        assertEquals("com.example.game", AdConfig.getAdPlacement());
        assertEquals("com.example.game.showAdFinish", AdConfig.getShowAdFinishEvent());
    }

    @Test
    public void loadTimeoutIsEightSecondsUntilSetThenClampedOnce() throws Exception {
        // A timeout still at its reset value of 0 reads as 8000. 5000 is raised to the 10000
        // floor, and the later 20000 is ignored because the value is set only once.
        assertEquals(8000, AdConfig.getLoadTimeout());
        AdConfig.setLoadTimeout(5000);
        assertEquals(10000, AdConfig.getLoadTimeout());
        AdConfig.setLoadTimeout(20000);
        assertEquals(10000, AdConfig.getLoadTimeout());

        // Resetting allows a second first set: 45000 is lowered to the 30000 ceiling, while 15000
        // lies inside the range and stays.
        AdConfigState.reset();
        AdConfig.setLoadTimeout(45000);
        assertEquals(30000, AdConfig.getLoadTimeout());

        AdConfigState.reset();
        AdConfig.setLoadTimeout(15000);
        assertEquals(15000, AdConfig.getLoadTimeout());
    }

    @Test
    public void regionValuesIgnoreZero() {
        // "0" and "0.0" are the values that reset puts back, so setting them later does not wipe a
        // known province or latitude.
        AdConfig.setProvince("Guangdong");
        AdConfig.setProvince("0");
        AdConfig.setLatitude("23.1");
        AdConfig.setLatitude("0.0");
        assertEquals("Guangdong", AdConfig.getProvince());
        assertEquals("23.1", AdConfig.getLatitude());
    }
}
