/*
 * IOException subtype for Bluetooth link failures; L2capConnectionImpl.receive throws it when the
 * peer closes.
 */
package com.a.a.bluetooth;

import java.io.IOException;

public class BluetoothIOException extends IOException{
    private static final long serialVersionUID = 1L;
    public BluetoothIOException() {
        super();
    }
    public BluetoothIOException(String msg) {
        super(msg);
    }
    
}
