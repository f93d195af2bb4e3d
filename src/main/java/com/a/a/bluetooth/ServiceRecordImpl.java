/*
 * Minimal service record that holds one connection string, an optional remote device and a single
 * settable attribute. DiscoveryAgent builds one per searched device, and LocalDeviceImpl builds
 * one for the local service. getConnectionURL turns the stored string and device address into a
 * URL, and getAttributeValue answers every ID, building values for IDs other than the stored one.
 */
package com.a.a.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Hashtable;

public class ServiceRecordImpl implements ServiceRecord {
    String connectionUrl;
    public DataElement attributeValue;
    public int attributeId = 0;
    Hashtable<Integer, DataElement> attributes = new Hashtable<Integer, DataElement>();
    BluetoothDevice device;

    public ServiceRecordImpl(String url) {
        connectionUrl = url;
        Log.d("MyServiceRecord", "new MyServiceRecord 2");
    }

    public ServiceRecordImpl(BluetoothDevice device, String url) {
        Log.d("MyServiceRecord", "new MyServiceRecord");
        this.device = device;
        connectionUrl = url;
    }

    @Override
    public boolean setAttributeValue(int attrID, DataElement attrValue) {
        Log.d("MyServiceRecord", "setAttributeValue");
        attributeId = attrID;
        attributeValue = attrValue;

        return true;
    }

    DataElement cachedAttribute;
    @Override
    public DataElement getAttributeValue(int attrID) {

        Log.d("MyServiceRecord", "getAttributeValue ID = " + attrID);

        // The stored ID is checked first, so after setAttributeValue(256, v), ID 256 returns v.
        // With nothing set, attributeId is 0, so ID 0 returns null. ID 256 with a device returns a
        // DataElement built from the device name, and every other ID gets new DataElement(32,
        // device), even when device is null.
        DataElement attributeValue = null;
        if (attrID == attributeId) {
            attributeValue = this.attributeValue;
        } else if (attrID == 256 && device != null) {

            if (cachedAttribute == null) {

                Log.d("MyServiceRecord", "getAttributeValue ID = 256  "+device.getName());
                attributeValue = new DataElement(device.getName(), device );
            }else {
                attributeValue = cachedAttribute;
            }
            

        } else {
            attributeValue = new DataElement(32, device);
        }
        return attributeValue;
    }

    @Override
    public void setDeviceServiceClasses(int classes) {
        Log.d("MyServiceRecord", "setDeviceServiceClasses");
    }

    @Override
    public String getConnectionURL(int requiredSecurity, boolean mustBeMaster) {
        Log.d("MyServiceRecord", connectionUrl);
        String head = "btl2cap://";
        if (connectionUrl.startsWith("btspp://")) {
            head = "btspp://";
        }
        else if (connectionUrl.startsWith("btl2cap://")) {
            head = "btl2cap://";
        }else {
            head = "btl2cap://";
        }
        
        String url;
        // With a device, MACadd and the device address follow the fixed options; the two arguments
        // never change the result.
        if (device!=null) {
            Log.d("MyServiceRecord", "getConnectionURL=" + head
                    + "0000000AAAAA" + ":1master=false;encrypt=false;authenticate=falseMACadd" + device.getAddress());
            url = head
                    + "0000000AAAAA"
                    + ":1master=false;encrypt=false;authenticate=false"+"MACadd"+device.getAddress();
        }else {
            Log.d("MyServiceRecord", "Device Null");
            url = head
                    + "0000000AAAAA"
                    + ":1master=false;encrypt=false;authenticate=false";
        }
        return url;

    }

    @Override
    public boolean populateRecord(int[] attrIDs) {
        Log.d("MyServiceRecord", "populateRecord");
        return false;
    }

    @Override
    public int[] getAttributeIDs() {
        Log.d("MyServiceRecord", "getAttributeIDs");
        // A one-element array holding the current ID, which is 0 until setAttributeValue is
        // called.
        return new int[] { attributeId };
    }

    @Override
    public RemoteDevice getHostDevice() {
        Log.d("MyServiceRecord", "getHostDevice");
        // For the local-service record the device is null, so the RemoteDevice is built around
        // null.
        return new RemoteDevice(device);
    }
}
