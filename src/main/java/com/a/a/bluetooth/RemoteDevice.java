package com.a.a.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A peer found by discovery or named by a service record (JSR-82 RemoteDevice); the local record has
 * no device.
 */
public class RemoteDevice {
    /**
     * Null when the record is the local one.
     */
    public final BluetoothDevice bluetoothDevice;

    public RemoteDevice(BluetoothDevice device) {
        bluetoothDevice = device;
    }
}
