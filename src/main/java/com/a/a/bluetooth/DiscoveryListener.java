package com.a.a.bluetooth;

/**
 * Told of devices found by DiscoveryAgent.startInquiry and of services found by startServiceSearch
 * (JSR-82 DiscoveryListener).
 */
public interface DiscoveryListener {
    int INQUIRY_COMPLETED = 0;
    int SERVICE_SEARCH_COMPLETED = 1;
    /**
     * Response codes for serviceSearchCompleted; INQUIRY_COMPLETED is the discType given to
     * inquiryCompleted.
     */
    int SERVICE_SEARCH_ERROR = 3;

    void deviceDiscovered(RemoteDevice btDevice, DeviceClassInfo cod);

    void inquiryCompleted(int discType);

    void servicesDiscovered(int transID, ServiceRecord[] servRecord);

    void serviceSearchCompleted(int transID, int respCode);
}
