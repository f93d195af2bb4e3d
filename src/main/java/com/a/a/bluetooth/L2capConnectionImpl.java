/*
 * Implements L2capConnection over an Android BluetoothSocket, which may be either the client or
 * the server end. The open*Stream methods wrap the socket's streams on first use and return the
 * same wrapper on later calls. The wrappers' close() does nothing, so only close() on the
 * connection releases the socket. send and receive frame each packet with a one-byte length header
 * and share the raw wrappers with openInputStream and openOutputStream, so direct stream reads
 * mixed with receive on one side shift the framing.
 */
package com.a.a.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class L2capConnectionImpl implements L2capConnection{
    
    protected boolean connected = false;

    boolean closed;
    Vector<byte[]> pendingPackets = new Vector<byte[]>();
    boolean hasPending = false;

    protected boolean isServer;
    public BluetoothSocket socket;
    protected WrappedInputStream inputStream;
    protected WrappedOutputStream outputStream;
    protected DataOutputWrapper dataOutput;
    protected DataInputWrapper dataInput;
    /**
     * DataInputStream whose close() does nothing, so closing a stream a caller opened leaves the
     * socket open.
     */
    public static class DataInputWrapper extends DataInputStream {
        public DataInputWrapper(InputStream s) {
            super(s);
        }

        @Override
        public void close() {
            // Nothing is done.
        }
    }
    /**
     * Forwards single-byte reads. The read(byte[]) that receive calls is InputStream's default,
     * which fills the array by calling this read() once per byte.
     */
    public static class WrappedInputStream extends InputStream {
        InputStream source;
        public WrappedInputStream(InputStream s) {
            source = s;
        }

        @Override
        public void close() {
            // Nothing is done.
        }

        @Override
        public int read() throws IOException {
            // 这个是阻塞的.
            return source.read();
        }
    }
    /**
     * Forwards single bytes, so the inherited write(byte[]) issues one write(int) per byte.
     */
    public static class WrappedOutputStream extends OutputStream {
        OutputStream out;

        public WrappedOutputStream(OutputStream outStream) {
            out = outStream;
        }
        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
        }
        @Override
        public void close() {
            // Nothing is done.
        }
        
    }
    public static class DataOutputWrapper extends DataOutputStream{
        public DataOutputWrapper(OutputStream s) {
            super(s);
        }

        @Override
        public void close() {
            // Nothing is done.
        }
    }
    public L2capConnectionImpl(BluetoothSocket s, boolean amIServer) {
        socket = s;
        isServer = amIServer;
        Log.d("MyL2CAPConnection", "socket Create Completed  is server = "+amIServer);
       
        
    }

    @Override
    public void close() throws IOException {
        Log.d("MyL2CAP","close");
        socket.close();
    }

    @Override
    public int getTransmitMTU() {
        Log.d("MyL2CAPConnection", "getTransmitMTU");
        return L2capConnection.MINIMUM_MTU;
    }

    @Override
    public int getReceiveMTU() {
        Log.d("MyL2CAPConnection", "getReceiveMTU");
        return L2capConnection.MINIMUM_MTU;
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException {
        Log.d("MyL2CAPConnection", "openDataInputStream   "+isServer);
        // The wrapper is created once and cached, so every call returns the same object around the
        // socket's input stream.
        if(dataInput == null){
            dataInput = new DataInputWrapper(socket.getInputStream());
        }
        return dataInput;
    }

    @Override
    public InputStream openInputStream() throws IOException {
        Log.d("MyL2CAPConnection", "openInputStream   "+isServer);
        // Uses the same lazy caching as openDataInputStream; receive shares this wrapper.
        if (inputStream == null)
        {
            inputStream = new WrappedInputStream(socket.getInputStream());
        }
        return inputStream;
    }
    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
        if (dataOutput == null)
        {
            dataOutput = new DataOutputWrapper(socket.getOutputStream());
        }
        Log.d("MyL2CAPConnection", "openDataOutputStream   "+isServer);
        return dataOutput;
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        Log.d("MyL2CAPConnection", "openOutputStream   "+isServer);
        if (outputStream == null)
        {
            outputStream = new WrappedOutputStream(socket.getOutputStream());
        }
        return outputStream;
    }
    @Override
    public void send(byte[] data) throws IOException {
        // Creates the same wrapper openOutputStream would, so both paths write through one object.
        if(outputStream == null)
        {
            outputStream = new WrappedOutputStream(socket.getOutputStream());
        }
        // Length-prefixed packet
        outputStream.write(data.length);
        // The header above is written by write(int), which sends only the low 8 bits. A 300-byte
        // array goes out with header 44 (300 − 256), and a 256-byte array goes out with header 0.
        outputStream.write(data);
        outputStream.flush();
    }
    /**
     * Reallocated on every receive, sized from the header byte.
     */
    byte[] receiveBuffer;
    @Override
    public int receive(byte[] inBuf) throws IOException {
        if(inputStream == null)
        {
            inputStream = new WrappedInputStream(socket.getInputStream());
        }
        
        // The header is 0–255, or -1 at end of stream, which is raised as BluetoothIOException.
        int length = inputStream.read();
        if (length == -1) {
            throw new BluetoothIOException("connection closed");
        }

        int readCount = 0;
        // A header of 0 is read as a 256-byte packet.
        if (length==0) {
            receiveBuffer = new byte[256];
        }else {
            receiveBuffer = new byte[length];
        }
        
        // InputStream's default read(byte[]) keeps calling read() until the buffer is full or the
        // stream ends, so this blocks for the whole packet. A header of 0 waits for 256 bytes.
        readCount += inputStream.read(receiveBuffer);
        
        // Copies at most inBuf.length bytes. With header 10 and a 4-byte inBuf, only the first 4
        // bytes are kept and the other 6 are dropped.
        if (receiveBuffer.length>inBuf.length) {
            System.arraycopy(receiveBuffer, 0, inBuf, 0, inBuf.length);
         }else {
            System.arraycopy(receiveBuffer, 0, inBuf, 0, receiveBuffer.length);
        }
      
      // Returns the header value, not the number of bytes that fit: the case above still returns
      // 10, and header 0 returns 0.
      return length;
    }
    @Override
    public boolean ready() {
        return true;
    }
    
}
