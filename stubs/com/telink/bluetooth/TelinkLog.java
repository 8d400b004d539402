/*
 * Stand-in for the vendor's Bluetooth mesh library: its log. Written from this app's calls; the
 * stand-in writes to logcat only.
 */
package com.telink.bluetooth;

import android.util.Log;

public final class TelinkLog {

    private static final String TAG = "MeshLibrary";

    /**
     * Whether the log should also go to a file. The stand-in keeps the setting but writes no file.
     */
    public static boolean LOG2FILE_ENABLE = false;

    private TelinkLog() {
    }

    /**
     * Starts the log under the given file name.
     */
    public static void onCreate(String fileName) {
        Log.d(TAG, "log started: " + fileName);
    }

    public static void onDestroy() {
        Log.d(TAG, "log ended");
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
