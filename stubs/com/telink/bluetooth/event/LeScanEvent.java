/*
 * Stand-in for the vendor's Bluetooth mesh library: the events of a scan for lights. Written from
 * this app's calls.
 */
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.DeviceInfo;
import com.telink.util.Event;

/**
 * LE_SCAN carries the light found; LE_SCAN_TIMEOUT carries no light (getArgs() is null).
 */
public class LeScanEvent extends Event<String> {

    public static final String LE_SCAN = "com.telink.bluetooth.light.EVENT_LE_SCAN";
    public static final String LE_SCAN_TIMEOUT = "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT";

    private final DeviceInfo args;

    public LeScanEvent(String type, DeviceInfo args) {
        super(type);
        this.args = args;
    }

    public DeviceInfo getArgs() {
        return args;
    }
}
