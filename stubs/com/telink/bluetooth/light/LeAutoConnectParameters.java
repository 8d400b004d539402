/*
 * Stand-in for the vendor's Bluetooth mesh library: the parameters of connecting to a mesh.
 * Written from this app's calls.
 */
package com.telink.bluetooth.light;

/**
 * The mesh to connect to (name and password), and whether the connected light should forward
 * the online status notifications.
 */
public class LeAutoConnectParameters extends Parameters {

    String meshName;
    String password;
    boolean enableNotification;

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void autoEnableNotification(boolean enable) {
        this.enableNotification = enable;
    }
}
