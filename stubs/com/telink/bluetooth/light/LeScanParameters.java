/*
 * Stand-in for the vendor's Bluetooth mesh library: the parameters of a scan for lights. Written
 * from this app's calls.
 */
package com.telink.bluetooth.light;

/**
 * A scan reports the lights whose mesh name is meshName. It ends after timeoutSeconds.
 */
public class LeScanParameters extends Parameters {

    String meshName;
    String outOfMeshName;
    int timeoutSeconds = 10;
    boolean scanMode;

    public static LeScanParameters create() {
        return new LeScanParameters();
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    /**
     * The name lights take when they leave a mesh. The simulated mesh does not use it.
     */
    public void setOutOfMeshName(String outOfMeshName) {
        this.outOfMeshName = outOfMeshName;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Whether one scan may report several lights. The simulated mesh reports them one by one
     * either way.
     */
    public void setScanMode(boolean scanMode) {
        this.scanMode = scanMode;
    }
}
