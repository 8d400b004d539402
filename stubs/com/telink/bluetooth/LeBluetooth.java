/*
 * Stand-in for the vendor's Bluetooth mesh library: access to the phone's Bluetooth. Written from
 * this app's calls; it asks Android's own Bluetooth adapter.
 */
package com.telink.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

@SuppressWarnings("deprecation")
public class LeBluetooth {

    private static LeBluetooth mThis;

    private LeBluetooth() {
    }

    public static LeBluetooth getInstance() {
        if (mThis == null) {
            mThis = new LeBluetooth();
        }
        return mThis;
    }

    /**
     * True when the device has Bluetooth Low Energy.
     */
    public boolean isSupport(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * True when the device has a Bluetooth adapter and it is on.
     */
    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the adapter to turn on. Android reports the change with
     * BluetoothAdapter.ACTION_STATE_CHANGED.
     */
    public boolean enable(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }
}
