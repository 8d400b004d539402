/*
 * Stand-in for the vendor's Bluetooth mesh library: what an online status notification holds.
 * Written from this app's calls.
 */
package com.telink.bluetooth.light;

public final class OnlineStatusNotificationParser {

    private OnlineStatusNotificationParser() {
    }

    /**
     * One light of an online status notification. status is the raw status byte (1 online,
     * 0 offline).
     */
    public static class DeviceNotificationInfo {
        public int meshAddress;
        public int brightness;
        public int status;
        public ConnectionStatus connectStatus;
    }
}
