/*
 * Runs device inquiry and per-device service search on the Android Bluetooth adapter and reports
 * results through DiscoveryListener callbacks. startInquiry starts adapter discovery and registers
 * two receivers on the activity. One receiver forwards each found device to the listener and
 * collects smartphones in androidDevices; the other reports completion and unregisters both
 * receivers. startServiceSearch gives each request a sequential index and runs it on its own
 * thread, which yields one ServiceRecordImpl built from the shared BluetoothUUID.serviceUuid.
 * Callers get the agent through the INSTANCE singleton, which LocalDeviceImpl.getDiscoveryAgent
 * returns.
 */
package com.a.a.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * 蓝牙设备搜索
 * 
 */
public class DiscoveryAgent {
    public UUID serviceUuid;
    public static final int NOT_DISCOVERABLE = 0;
    public static final int CACHED = 0;
    public static final int PREKNOWN = 1;
    /**
     * 快速查找模式
     */
    public static final int LIAC = 10390272;
    /**
     * 通用查找模式
     */
    public static final int GIAC = 10390323;
    /**
     * startInquiry sets this and cancelInquiry clears it. The found and finished receivers report
     * to whichever listener is here when a broadcast arrives.
     */
    DiscoveryListener discoveryListener;
    int inquiryType;

    /**
     * For each ACTION_FOUND broadcast, wraps the device in a RemoteDevice and a DeviceClassInfo
     * and passes both to discoveryListener. A device whose major class is PHONE and whose device
     * class is PHONE_SMART is also appended to androidDevices, so repeated broadcasts for one
     * device add it more than once.
     */
    protected final BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // device found
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                Log.d("DiscoveryAgent", "发现设备");
                BluetoothDevice btdevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Create a new device
                RemoteDevice device = new RemoteDevice(btdevice);

                DeviceClassInfo deviceClass = new DeviceClassInfo(btdevice
                        .getBluetoothClass());
                Log.d("DiscoveryAgent", "name = " + btdevice.getName());
                Log.d("DiscoveryAgent", "add = " + btdevice.getAddress());
                if ((btdevice.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) && (btdevice.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.PHONE_SMART)) {
                    Log.d("DiscoveryAgent", "这是一个android手机设备.添加到vector");
                    androidDevices.add(btdevice);
                }

                discoveryListener.deviceDiscovered(device, deviceClass);

            }

        }
    };
    /**
     * Ends an inquiry. The listener, if still set, gets INQUIRY_COMPLETED, and then both receivers
     * are unregistered so that the next startInquiry can register them again.
     */
    protected final BroadcastReceiver discoveryFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (discoveryListener != null) {
                    discoveryListener.inquiryCompleted(DiscoveryListener.INQUIRY_COMPLETED);
                }
                org.meteoroid.core.l.getActivity().unregisterReceiver(
                        deviceFoundReceiver);
                org.meteoroid.core.l.getActivity()
                        .unregisterReceiver(
                        		discoveryFinishedReceiver);
                Log.d("DiscoveryAgent", "设备搜索结束");
            }

        }
    };
    boolean inquiryStarted = false;

    /**
     * Shared agent that LocalDeviceImpl.getDiscoveryAgent hands out.
     */
    public static final DiscoveryAgent INSTANCE = new DiscoveryAgent();

    /**
     * This field is static, so searchThread reports to the listener given to the most recent
     * startServiceSearch call.
     */
    protected static DiscoveryListener listener;
    /**
     * Next search index. Each startServiceSearch call post-increments it, so indices start at 0.
     */
    int index = 0;

    protected class SearchRecord {
        int index;
        RemoteDevice device;
    }

    /**
     * Holds pending service searches. Each search thread removes its own record when done, while
     * holding the agent's lock.
     */
    ArrayList<SearchRecord> searchQueue = new ArrayList<SearchRecord>();

    /**
     * Walks searchQueue in order and reports one record per entry to the static listener.
     * serviceSearchCompleted is sent for every entry, even when building the record threw.
     */
    public Thread searchThread = new Thread() {
        public void run() {
            Log.d("DISCOVERYAGENT", "start");
            for (int i = 0; i < searchQueue.size(); i++) {
                try {
                    BluetoothDevice device = searchQueue.get(i).device.bluetoothDevice;
                    Log.d("DiscoveryAgent", "server name = " + device.getName());
                    ServiceRecordImpl record[] = new ServiceRecordImpl[] { new ServiceRecordImpl(
                            device, BluetoothUUID.serviceUuid.toString()) };

                    listener.servicesDiscovered(searchQueue.get(i).index, record);
                } catch (Exception e) {
                    Log.d("DISCOVERYAGENT", "搜索服务器error = ", e);
                }
                listener.serviceSearchCompleted(searchQueue.get(i).index, DiscoveryListener.SERVICE_SEARCH_COMPLETED);
            }
            Log.d("DiscoveryAgent", "搜索服务完成");
        }

    };

    /**
     * Filled by deviceFoundReceiver with the smartphones seen during inquiry.
     */
    public Vector<BluetoothDevice> androidDevices = new Vector<BluetoothDevice>();

    /**
     * Starts the BT service search with the specified search list
     */
    public synchronized int startServiceSearch(int[] attrSet,
            BluetoothUUID[] uuidSet, RemoteDevice device,
            DiscoveryListener listener) {
        // Returns the request's index at once while a new thread does the work. The first call
        // returns 0 and the next returns 1, but the log line below prints the counter after it has
        // been incremented.
        Log.d("DiscoveryAgent", "开始搜索服务器");

        // serviceUuid is copied from BluetoothUUID.serviceUuid only when uuidSet has at least one
        // entry.
        if (serviceUuid == null) {
            // Only set the service uuid once.
            for (int i = 0; i < uuidSet.length; i++) {
                if (BluetoothUUID.serviceUuid != null) {
                    serviceUuid = BluetoothUUID.serviceUuid;
                }
            }
        }
        SearchRecord record = new SearchRecord();
        record.index = index++;
        record.device = device;
        // The thread below calls the listener parameter; searchThread uses this static copy.
        DiscoveryAgent.listener = listener;
        searchQueue.add(record);
        Log.d("DiscoveryAgent", "add server = " + index);

        final SearchRecord search = record;
        new Thread() {
            public void run() {
                Log.d("DISCOVERYAGENT", "start");
                // Stays SERVICE_SEARCH_COMPLETED unless building or delivering the record throws.
                // For example, a null BluetoothUUID.serviceUuid makes toString throw, which turns
                // the code into SERVICE_SEARCH_ERROR.
                int respCode = DiscoveryListener.SERVICE_SEARCH_COMPLETED;
                try {
                    BluetoothDevice device = search.device.bluetoothDevice;
                    Log.d("DiscoveryAgent", "server name = " + device.getName());
                    ServiceRecordImpl record[] = new ServiceRecordImpl[] { new ServiceRecordImpl(
                            device, BluetoothUUID.serviceUuid.toString()) };

                    listener.servicesDiscovered(search.index, record);
                } catch (Exception e1) {
                    Log.d("DISCOVERYAGENT", "搜索服务器error = ", e1);
                    respCode = DiscoveryListener.SERVICE_SEARCH_ERROR;
                }
                listener.serviceSearchCompleted(search.index,
                        respCode);

                // Locks the agent, as the synchronized startServiceSearch does, so this removal
                // cannot interleave with an add to searchQueue.
                synchronized (DiscoveryAgent.this) {
                    searchQueue.remove(search);
                }
                Log.d("DiscoveryAgent", "搜索服务完成");
            }

        }.start();

        return record.index;
    }

    /**
     * Not supported; always returns null.
     */
    @SuppressWarnings("deprecation")
	public String selectService(UUID uuid, int security,
            boolean master) {
        Log.d("DiscoveryAgent", "!!!!!!!!!!!!!!!!!!!!!!!1selectService");
        return null;

    }

    /**
     * Searches for remote devices in the range of the Bluetooth device
     */
    public boolean startInquiry(int accessCode, DiscoveryListener listener) {

        // The listener and access code are stored before discovery starts, so the receivers see
        // the new listener from the first broadcast.
        discoveryListener = listener;
        inquiryType = accessCode;
        
        Log.d("DiscoveryAgent", "开始搜索设备");
        // Going through the instance makes sure LocalDevice has set up the adapter.
        inquiryStarted = LocalDevice.instance.adapter.startDiscovery();
        // If the adapter refuses to start, no receivers are registered and the listener is never
        // called.
        if (!inquiryStarted) {
            return false;
        }

        // Both receivers are registered on the activity, which is the same object
        // discoveryFinishedReceiver later unregisters them from.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        org.meteoroid.core.l.getActivity().registerReceiver(
                deviceFoundReceiver, filter);
        IntentFilter discoveryFilter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        org.meteoroid.core.l.getActivity().registerReceiver(
        		discoveryFinishedReceiver, discoveryFilter);
        return inquiryStarted;
    }

    /**
     * Terminates searching for devices during the inquiry process.
     */
    public boolean cancelInquiry(DiscoveryListener listener) {
        // The listener gets code 2 at once, whether or not cancelDiscovery succeeds.
        listener.inquiryCompleted(2);
        discoveryListener = null; // told already: the finished broadcast that follows tells it no more
        return LocalDevice.instance.adapter.cancelDiscovery();
    }

    /**
     * Retrieves the paired devices
     */
    public RemoteDevice[] retrieveDevices(int deviceClass) {
        Log.d("DiscoveryAgent", "retrieveDevices");
        // Returns every bonded device in the set's iteration order; with no bonded devices the
        // array is empty.
        Set<BluetoothDevice> paired = BluetoothAdapter.getDefaultAdapter()
                .getBondedDevices();

        RemoteDevice[] devices = new RemoteDevice[paired.size()];
        int i = 0;
        for (BluetoothDevice bluetoothDevice : paired) {
            devices[i] = new RemoteDevice(bluetoothDevice);
            i++;
        }
        Log.d("DiscoveryAgent", "devicies.size = " + devices.length);
        return devices;
    }

    /**
     * Cancels the device discovery
     */
    public boolean stopInquiry(int device) {
        // Cancels discovery like cancelInquiry, but makes no listener call and keeps
        // discoveryListener set.
        return LocalDevice.instance.adapter.cancelDiscovery();
    }

}
