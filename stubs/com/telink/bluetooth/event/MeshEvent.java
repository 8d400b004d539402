/*
 * Stand-in for the vendor's Bluetooth mesh library: the events about the mesh as a whole. Written
 * from this app's calls.
 */
package com.telink.bluetooth.event;

import com.telink.util.Event;

/**
 * OFFLINE: the connection to the mesh was lost. ERROR: the Bluetooth stack failed.
 */
public class MeshEvent extends Event<String> {

    public static final String OFFLINE = "com.telink.bluetooth.light.EVENT_OFFLINE";
    public static final String ERROR = "com.telink.bluetooth.light.EVENT_ERROR";

    public MeshEvent(String type) {
        super(type);
    }
}
