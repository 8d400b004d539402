/*
 * Stand-in for the vendor's Bluetooth mesh library: the event about one light's status. Written
 * from this app's calls.
 */
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.DeviceInfo;
import com.telink.util.Event;

/**
 * STATUS_CHANGED carries the light whose status changed; its status field holds the new status
 * (3 connected, 0 connection lost, 10 mesh update done, 12 mesh update failed).
 */
public class DeviceEvent extends Event<String> {

    public static final String STATUS_CHANGED = "com.telink.bluetooth.light.EVENT_STATUS_CHANGED";

    private final DeviceInfo args;

    public DeviceEvent(String type, DeviceInfo args) {
        super(type);
        this.args = args;
    }

    public DeviceInfo getArgs() {
        return args;
    }
}
