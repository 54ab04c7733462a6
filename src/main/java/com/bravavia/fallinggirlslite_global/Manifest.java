/*
 * Defines the app-scoped C2D_MESSAGE permission name as a constant string.
 */
package com.bravavia.fallinggirlslite_global;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bravavia.fallinggirlslite_global.permission.C2D_MESSAGE";
    }
}
