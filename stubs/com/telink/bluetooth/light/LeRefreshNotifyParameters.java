/*
 * Stand-in for the vendor's Bluetooth mesh library: the parameters of repeating the online status
 * notification. Written from this app's calls.
 */
package com.telink.bluetooth.light;

/**
 * The notification is sent refreshRepeatCount times, refreshInterval milliseconds apart.
 */
public class LeRefreshNotifyParameters extends Parameters {

    int refreshRepeatCount;
    int refreshInterval;

    public void setRefreshRepeatCount(int refreshRepeatCount) {
        this.refreshRepeatCount = refreshRepeatCount;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
