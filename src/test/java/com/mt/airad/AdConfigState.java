package com.mt.airad;

import java.lang.reflect.Field;

/** Puts AdConfig's set-once and region values back as they are when the SDK starts. */
final class AdConfigState {
    /**
     * Fields are written by reflection because the setters keep only the first value and skip "0".
     * Call this before each test to undo static state.
     */
    static void reset() throws Exception {
        for (String name : new String[] {"appKey", "appSecret", "userId", "adPlacement", "showAdFinishEvent"})
            set(name, null);
        for (String name : new String[] {"province", "city", "district"})
            set(name, "0");
        set("latitude", "0.0");
        set("longitude", "0.0");
        set("loadTimeout", 0L);
    }

    private static void set(String name, Object value) throws Exception {
        Field field = AdConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
