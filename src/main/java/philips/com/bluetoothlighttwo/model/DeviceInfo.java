/*
 * Serializable bean holding one device's fields; longTermKey starts as a zeroed 16-byte array.
 */
package philips.com.bluetoothlighttwo.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
    public byte[] longTermKey = new byte[16];
    public String deviceName;
    public String macAddress;
    public String meshName;
    public int meshUUID;
    public int productUUID;
    public int meshAddress;
    public boolean selected;
    public String firmwareRevision;
    public int status;
}
