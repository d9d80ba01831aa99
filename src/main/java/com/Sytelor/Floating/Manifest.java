package com.Sytelor.Floating;

/**
 * Holds the custom permission name as a constant for code.
 */
public final class Manifest {
    public static final class permission {
        public static final String ControlBar="com.Sytelor.Floating.ControlBar";
    }
}
