package com.a.a.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A service record attribute value of the record's device (JSR-82 DataElement): a string such as
 * the service name, or an empty value of the given type.
 */
public class DataElement {
    private final Object value;

    public DataElement(String value, BluetoothDevice device) {
        this.value = value;
    }

    /**
     * The type is not kept, so getValue gives null; neither constructor stores the device.
     */
    public DataElement(int valueType, BluetoothDevice device) {
        this.value = null;
    }

    public Object getValue() {
        return value;
    }
}
