/*
 * Stand-in for the vendor's Bluetooth mesh library: the state of a light in an online status
 * notification. Written from this app's calls.
 */
package com.telink.bluetooth.light;

/**
 * OFF: online and switched off. ON: online and switched on. OFFLINE: no longer reachable.
 */
public enum ConnectionStatus {
    OFF,
    ON,
    OFFLINE
}
