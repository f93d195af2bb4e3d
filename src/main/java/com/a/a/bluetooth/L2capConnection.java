/*
 * Stream connection that adds packet-style send and receive and MTU queries; L2capConnectionImpl
 * implements it over an Android BluetoothSocket.
 */
package com.a.a.bluetooth;

import java.io.IOException;

import javax.microedition.io.StreamConnection;

public interface L2capConnection extends StreamConnection{
    public static final int MINIMUM_MTU = 48;

    public static final int DEFAULT_MTU = 672;

    int getTransmitMTU();

    int getReceiveMTU();
    
    
    void send(byte[] data) throws IOException;

    int receive(byte[] inBuf) throws IOException;
    
    boolean ready();
}
