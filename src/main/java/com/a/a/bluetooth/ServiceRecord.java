package com.a.a.bluetooth;

import java.io.IOException;

/**
 * A service offered by a device (JSR-82 ServiceRecord); getConnectionURL gives the URL to open it.
 */
public interface ServiceRecord {
    DataElement getAttributeValue(int attrID);

    RemoteDevice getHostDevice();

    int[] getAttributeIDs();

    /**
     * Fetches the listed attributes from the remote device; true when the request succeeded.
     */
    boolean populateRecord(int[] attrIDs) throws IOException;

    String getConnectionURL(int requiredSecurity, boolean mustBeMaster);

    void setDeviceServiceClasses(int classes);

    boolean setAttributeValue(int attrID, DataElement attrValue);
}
