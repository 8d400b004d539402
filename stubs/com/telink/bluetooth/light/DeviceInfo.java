/*
 * Stand-in for the vendor's Bluetooth mesh library: the record of one light. Written from this
 * app's calls.
 */
package com.telink.bluetooth.light;

/**
 * Public-field record of a light as the library reports it. status holds the light's status when
 * the record was sent (see DeviceEvent).
 */
public class DeviceInfo {
    public String deviceName;
    public String macAddress;
    public String meshName;
    public int meshAddress;
    public int meshUUID;
    public int productUUID;
    public int status;
    public byte[] longTermKey = new byte[16];
    public String firmwareRevision;
}
