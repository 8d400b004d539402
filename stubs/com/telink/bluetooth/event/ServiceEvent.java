/*
 * Stand-in for the vendor's Bluetooth mesh library: the events about the light service binding.
 * Written from this app's calls.
 */
package com.telink.bluetooth.event;

import com.telink.util.Event;

/**
 * Sent when the application's light service is bound (SERVICE_CONNECTED) or lost
 * (SERVICE_DISCONNECTED).
 */
public class ServiceEvent extends Event<String> {

    public static final String SERVICE_CONNECTED = "com.telink.bluetooth.light.EVENT_SERVICE_CONNECTED";
    public static final String SERVICE_DISCONNECTED = "com.telink.bluetooth.light.EVENT_SERVICE_DISCONNECTED";

    public ServiceEvent(String type) {
        super(type);
    }
}
