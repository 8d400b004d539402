/*
 * Stand-in for the vendor's Bluetooth mesh library: the parameters that move a light into another
 * mesh. Written from this app's calls.
 */
package com.telink.bluetooth.light;

/**
 * The light given by setUpdateDeviceList (found by its MAC address) must be on the old mesh name
 * and password; it takes the new ones and the meshAddress set on the given DeviceInfo.
 */
public class LeUpdateParameters extends Parameters {

    String oldMeshName;
    String oldPassword;
    String newMeshName;
    String newPassword;
    DeviceInfo device;

    public void setOldMeshName(String oldMeshName) {
        this.oldMeshName = oldMeshName;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewMeshName(String newMeshName) {
        this.newMeshName = newMeshName;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setUpdateDeviceList(DeviceInfo device) {
        this.device = device;
    }
}
