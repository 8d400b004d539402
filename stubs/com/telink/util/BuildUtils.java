/*
 * Stand-in for the vendor's Bluetooth mesh library: a helper about the Android version. Written
 * from this app's calls.
 */
package com.telink.util;

import android.os.Build;

public final class BuildUtils {

    private BuildUtils() {
    }

    /**
     * Compares the running Android release (Build.VERSION.RELEASE) with the given dotted version,
     * number by number: 1 when the running release is newer, 0 when equal, -1 when older.
     */
    public static int assetSdkVersion(String version) {
        String[] running = Build.VERSION.RELEASE.split("\\.");
        String[] wanted = version.split("\\.");
        for (int i = 0; i < Math.max(running.length, wanted.length); i++) {
            int a = i < running.length ? parse(running[i]) : 0;
            int b = i < wanted.length ? parse(wanted[i]) : 0;
            if (a != b) {
                return a > b ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
