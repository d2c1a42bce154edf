/*
 * Holds fixed integer resource identifiers grouped by resource kind, laid out like an Android R
 * class; attr is empty.
 */
package com.mt.airad;

public final class ResourceIds {
    public static final class attr {
    }
    
    public static final class drawable {
        public static final int MAIN_DRAWABLE = 2130837504;
    }
    
    public static final class layout {
        public static final int MAIN_LAYOUT = 2130903040;
    }
    
    public static final class string {
        public static final int NEXT_STRING = 2130968577;
        public static final int BASE_STRING = 2130968576;
    }
}
