/*
 * Stand-in for the vendor's Bluetooth mesh library: the base of the parameters handed to the
 * light service, with their factories. Written from this app's calls.
 */
package com.telink.bluetooth.light;

public abstract class Parameters {

    public static LeAutoConnectParameters createAutoConnectParameters() {
        return new LeAutoConnectParameters();
    }

    public static LeRefreshNotifyParameters createRefreshNotifyParameters() {
        return new LeRefreshNotifyParameters();
    }

    public static LeUpdateParameters createUpdateParameters() {
        return new LeUpdateParameters();
    }
}
