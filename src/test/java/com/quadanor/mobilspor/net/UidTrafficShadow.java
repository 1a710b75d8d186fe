/*
 * Robolectric answers TrafficStats's per-uid byte queries with these methods only in tests that
 * list this class in their @Config shadows.
 */
package com.quadanor.mobilspor.net;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Gives every uid the byte counts a test sets, as the device would count the app's traffic. */
@Implements(TrafficStats.class)
public class UidTrafficShadow {
    /**
     * These are static and never reset here, so each test sets both before reading.
     */
    public static long txBytes;
    public static long rxBytes;

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return txBytes;
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return rxBytes;
    }
}
