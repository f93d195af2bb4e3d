/*
 * Exposes the local Bluetooth adapter through a singleton. LocalDevice's instance methods delegate
 * to instance, a LocalDeviceImpl subclass created during class initialization that looks up the
 * default adapter. Two requests need the user: enabling Bluetooth and making the device
 * discoverable. Each starts a system activity and blocks the caller in awaitAnswer until consume()
 * receives the activity result and sets requestGranted or requestRefused. When an adapter read
 * throws a RuntimeException, it is retried inside a Runnable posted through l.getHandler(), and
 * the caller waits on a CountDownLatch.
 */
package com.a.a.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import javax.microedition.io.Connection;

import org.meteoroid.plugin.device.MIDPDevice;

public class LocalDevice {
    private DeviceClassInfo deviceClass;
	/**
	 * Request codes passed to startActivityForResult; consume() matches them against the returned
	 * requestCode.
	 */
	private static final int REQUEST_DISCOVERABLE = 1;
	private static final int REQUEST_ENABLE = 2;
	private int pendingRequest;
	/**
	 * Shared by every static and instance method here; DiscoveryAgent also reads its static
	 * adapter field directly.
	 */
	public static final LocalDeviceImpl instance = new LocalDeviceImpl();

	public static LocalDevice getLocalDevice() {
		synchronized (instance) {
			Log.e("LocalDevice", "获取本地蓝牙");
			return instance;
		}
	}

	/**
	 * Reports true without checking the adapter; getDiscoveryAgent is where a disabled adapter is
	 * handled.
	 */
	public static boolean isPowerOn() {
		Log.e("LocalDevice", "isPowerOn");
		return true;
	}

	public static String getProperty(String key) {
		// Only this key has a known value, "7"; a null key throws NullPointerException here.
		if (key.equals("bluetooth.connected.devices.max")) {
			return "7";
		}
		Log.e("LocalDevice", "getProperty   = " + key);
		return "";
	}

	/**
	 * On the singleton these calls reach LocalDeviceImpl's overrides; on any other LocalDevice
	 * they forward to the singleton.
	 */
	public ServiceRecord getServiceRecord(Connection handle) {
		return instance.getServiceRecord(handle);
	}

	public void updateRecord(ServiceRecord record) {
	    Log.e("LocalDevice", "updateRecord");
		instance.updateRecord(record);
	}

	public boolean setDiscoverable(int duration) {
	    Log.e("LocalDevice", "setDiscoverable"+instance);
	    
		return instance.setDiscoverable(duration);
	}

	public DiscoveryAgent getDiscoveryAgent() {
		return instance.getDiscoveryAgent();
	}

	public String getFriendlyName() {
	    String name;
		if (((MIDPDevice) org.meteoroid.core.c.BY).Ea != "") {
		    name = ((MIDPDevice) org.meteoroid.core.c.BY).Ea;
        }else {
            name = instance.adapter.getName();
        }
		return name;
	}

	/**
	 * deviceClass is never assigned in this class, so this returns null.
	 */
	public DeviceClassInfo getDeviceClass() {
		return deviceClass;
	}

	public int getGiacCode() {
		return DiscoveryAgent.GIAC;
	}

	@SuppressWarnings("deprecation")
	public String getBluetoothAddress() {
		// If the direct read throws a RuntimeException, a second read runs in a Runnable posted
		// via l.getHandler(), and this thread blocks until it has run. An interrupt ends the wait
		// early, and the method then returns the previously stored address, or null if none was
		// ever read.
		try {
			address = instance.adapter.getAddress();
		} catch (RuntimeException e) {
			final CountDownLatch read = new CountDownLatch(1);
			org.meteoroid.core.l.getHandler().post(new Runnable() {
				@Override
				public void run() {
					address = instance.adapter.getAddress();
					read.countDown();
				}
			});
			awaitQuietly(read);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LOcalDevice", "setDevice ERROR");
		}
		return address;

	}

	/**
	 * Singleton behind LocalDevice. consume() handles activity results and wakes the threads
	 * blocked in awaitAnswer.
	 */
	static public class LocalDeviceImpl extends LocalDevice implements org.meteoroid.core.h.a  {
		/**
		 * consume() sets these flags for the current request. Both are reset before each request,
		 * and awaitAnswer waits until one of them is true.
		 */
		boolean requestGranted = false;
		boolean requestRefused = false;
		ServiceRecordImpl serviceRecord;
		/**
		 * Static and shared with DiscoveryAgent. getAdapter() fills it from the constructor, and
		 * it stays null when the platform reports no default adapter.
		 */
		public static BluetoothAdapter adapter = null;
		public static final int MSG_MYLOCALDEVICE_GETDEVICE = 0xfe01;

		public LocalDeviceImpl() {
			super();
			org.meteoroid.core.h.a(this);
			org.meteoroid.core.h.e(MSG_MYLOCALDEVICE_GETDEVICE, "MSG_MYLOCALDEVICE_GETDEVICE");
			getAdapter();
		}

		@Override
		public ServiceRecord getServiceRecord(Connection handle) {
			Log.e("LOcalDevice", "getRecord");
			// Built once: from BluetoothUUID.serviceUuid if it is set on the first call, otherwise
			// from a fixed UUID string. Later changes to serviceUuid leave the cached record as it
			// is; only updateRecord replaces it.
			if (serviceRecord == null) {
			    if (BluetoothUUID.serviceUuid!=null) {
			        serviceRecord = new ServiceRecordImpl(BluetoothUUID.serviceUuid.toString());
                    
                }else {
                    serviceRecord = new ServiceRecordImpl("11111111-2222-3333-4444-555555555555");
                }
			}
			return serviceRecord;
		}

		@Override
		public void updateRecord(ServiceRecord record) {
			// A record that is not a ServiceRecordImpl throws ClassCastException here.
			serviceRecord = (ServiceRecordImpl) record;
		}

		@Override
		public boolean setDiscoverable(int duration) {

		    Log.e("LocalDevice", "SetDiscoverable");
			// If the adapter is already connectable and discoverable, this returns true without
			// prompting the user.
			if (adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			    Log.e("LocalDevice", "getScanMode");
				return true;
			}else {
			    Log.e("LocalDevice", "NOT getScanMode");
			}
			// Both flags are cleared first so that awaitAnswer cannot return on a previous
			// request's answer.
			requestGranted = requestRefused = false;
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Always asks for 180 seconds, whatever duration the caller passed.
			enableBtIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 180);
			org.meteoroid.core.l.getActivity()
					.startActivityForResult(
							enableBtIntent,
							REQUEST_DISCOVERABLE);
			// Wait for the result delivered through consume()
			awaitAnswer();

			Log.e("LocalDevice", "设置可查找 180秒");
			// False when the user refused, or when the wait was interrupted before any answer
			// arrived.
			return requestGranted;
		}

		@SuppressWarnings("deprecation")
		@Override
		public synchronized boolean consume(Message msg) {
			switch (msg.what) {
			case org.meteoroid.core.h.MSG_ACTIVITY_RESULT: {
				// Activity result: {requestCode, resultCode}
				Object[] data = (Object[]) msg.obj;
				int requestCode = ((int[]) data[0])[0];
				int resultCode = ((int[]) data[0])[1];

				if (requestCode == REQUEST_ENABLE) {
					if (resultCode == Activity.RESULT_OK) {
						requestGranted = true;
					} else {
						requestRefused = true;
					}
				} else if (requestCode == REQUEST_DISCOVERABLE)
				{
					// User was asked to enable discoverable mode
					if (resultCode == 0) {
						// Result 0 means refused. A grant reports the granted duration as the
						// result code, so a result of 180 takes the else branch.
						requestRefused = true;
					} else {
						requestGranted = true;
					}
				}
				// Wakes every thread in awaitAnswer. Each rechecks the flags, so a result for an
				// unknown request code wakes them without ending the wait.
				notifyAll();
			}
				break;
			}
			// Returns false for every message, whether it was handled or not.
			return false;
		}

		/** Waits until consume() has the user's answer to the request just made. */
		private synchronized void awaitAnswer() {
			// The loop ignores wakeups that bring no answer. An interrupt leaves both flags false
			// and sets the interrupt status again.
			while (!requestGranted && !requestRefused) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		@Override
		public DiscoveryAgent getDiscoveryAgent() {
			// Check if BT is powered on (enabled):
			if (!adapter.isEnabled()) {
				// Ask user to enable Bluetooth
				requestGranted = requestRefused = false;
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				org.meteoroid.core.l.getActivity()
						.startActivityForResult(
								enableBtIntent, REQUEST_ENABLE);
				awaitAnswer();
				if (requestGranted) {
					return DiscoveryAgent.INSTANCE;
				}

				// A refusal, or an interrupted wait, ends in a NullPointerException instead of a
				// null return.
				throw new NullPointerException();
			}
			return DiscoveryAgent.INSTANCE;
		}

		public void getAdapter() {
			try {
				// If this throws a RuntimeException, the fallback below repeats the lookup in a
				// Runnable posted via l.getHandler() and blocks until it has run.
				adapter = BluetoothAdapter.getDefaultAdapter();
			} catch (RuntimeException e) {
				final CountDownLatch fetched = new CountDownLatch(1);
				org.meteoroid.core.l.getHandler().post(new Runnable() {
					@Override
					public void run() {
						adapter = BluetoothAdapter.getDefaultAdapter();
						fetched.countDown();
					}
				});
				awaitQuietly(fetched);
			}  catch (Exception e) {
				e.printStackTrace();
				Log.e("LOcalDevice", "setDevice ERROR");
			}
		}

	}

	/**
	 * Last value read by getBluetoothAddress, written either on the calling thread or by the
	 * posted Runnable.
	 */
	String address;

	/** Waits for a read posted to the main thread; an interrupt ends the wait and stays set. */
	static void awaitQuietly(CountDownLatch done) {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
