/*
 * Wraps an Android BluetoothClass and reports its major class and a reduced minor class code;
 * DiscoveryAgent builds one for each device it finds. The int constructor only logs and keeps no
 * BluetoothClass, so the two class getters need an instance built from a BluetoothClass.
 */
package com.a.a.bluetooth;

import android.bluetooth.BluetoothClass;
import android.util.Log;

public class DeviceClassInfo {
    private int serviceClasses;
    private int deviceFlags;
    private int serviceFlags;
    BluetoothClass bluetoothClass;

    public DeviceClassInfo(int record) {
        Log.e("DeviceClass", "record = " + record);
    }

    protected DeviceClassInfo(BluetoothClass bluetoothClass) {
        this.bluetoothClass = bluetoothClass;
    }

    /**
     * serviceClasses is never assigned in this class, so this returns 0.
     */
    public int getServiceClasses() {
        Log.e("DeviceClass", "getServiceClasses");
        return serviceClasses;
    }

    /**
     * Cellular and smart phones give 4 and laptops give 12. Any other class, such as a desktop
     * computer, falls through to the else branch and also yields 4.
     */
    public int getMinorDeviceClass() {
        int deviceClass = 4;
        Log.e("DeviceClass", "getMinorDeviceClass = "
                + bluetoothClass.getDeviceClass());
        if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.PHONE_CELLULAR
                || bluetoothClass.getDeviceClass() == BluetoothClass.Device.PHONE_SMART) {
            deviceClass = 4;
            Log.e("DeviceClass", "getMinorDeviceClass return 4");
        } else if (bluetoothClass.getDeviceClass() == BluetoothClass.Device.COMPUTER_LAPTOP) {
            deviceClass = 12;
        } else {
            Log.e("DeviceClass", "getMinorDeviceClass 不是已知类型,实际类型是"
                    + bluetoothClass.getDeviceClass());
        }
        return deviceClass;
    }

    public int getMajorDeviceClass() {
        Log.e("DeviceClass", "getMajorDeviceClass = "
                + bluetoothClass.getMajorDeviceClass());
        return bluetoothClass.getMajorDeviceClass();
    }
}
