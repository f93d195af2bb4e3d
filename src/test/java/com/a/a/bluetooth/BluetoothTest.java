/*
 * Robolectric tests of the JSR-82 style Bluetooth classes, run against shadowed adapters, devices
 * and sockets. Recorder plays the game's listener, and a test waits on its latch for the
 * completion call. Two tests build AppActivity so they can answer an activity request or send
 * broadcasts.
 */
package com.a.a.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.plugin.device.MIDPDevice;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import velrorix.zsqsl_mm.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	static final String MAC = "00:11:22:AA:BB:CC";

	/** Keeps what a listener is told and counts down on completion. */
	static class Recorder implements DiscoveryListener {
		final CountDownLatch done = new CountDownLatch(1);
		RemoteDevice device;
		ServiceRecord record;
		/**
		 * Starts at -1, so a recorder that was never called differs from INQUIRY_COMPLETED, which
		 * is 0.
		 */
		int code = -1;

		public void deviceDiscovered(RemoteDevice btDevice, DeviceClassInfo cod) {
			device = btDevice;
		}

		public void inquiryCompleted(int discType) {
			code = discType;
			done.countDown();
		}

		public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
			// Only the first record is kept.
			record = servRecord[0];
		}

		public void serviceSearchCompleted(int transID, int respCode) {
			code = respCode;
			done.countDown();
		}
	}

	/**
	 * The checks run in order: the adapter name, then the name after Ea is set, then the address
	 * and the properties after Ea is emptied again.
	 */
	@Test
	public void localDeviceGivesAdapterNameUnlessConfiguredAddressAndProperties() {
		LocalDevice local = LocalDevice.getLocalDevice();
		BluetoothAdapter adapter = LocalDevice.LocalDeviceImpl.adapter;
		adapter.setName("Phone");
		shadowOf(adapter).setAddress(MAC);
		assertEquals("Phone", local.getFriendlyName());
		MIDPDevice device = (MIDPDevice) org.meteoroid.core.c.BY;
		device.Ea = "Knight";
		assertEquals("Knight", local.getFriendlyName());
		device.Ea = "";
		assertEquals(MAC, local.getBluetoothAddress());
		assertEquals("7", LocalDevice.getProperty("bluetooth.connected.devices.max"));
		// The API version property is expected as an empty string rather than null.
		assertEquals("", LocalDevice.getProperty("bluetooth.api.version"));
		// The local record, fetched with no connection, must still hold attribute 256.
		assertNotNull(local.getServiceRecord(null).getAttributeValue(256));
	}

	@Test
	public void serviceSearchReportsARecordWhoseUrlNamesTheDevice() throws Exception {
		// Cleared because constructing a long BluetoothUUID sets it, and an earlier test may have
		// left one.
		BluetoothUUID.serviceUuid = null;
		Recorder early = new Recorder();
		// With no service UUID set yet, the search is expected to end with SERVICE_SEARCH_ERROR.
		DiscoveryAgent.INSTANCE.startServiceSearch(null, new BluetoothUUID[0], new RemoteDevice(ShadowBluetoothDevice.newInstance(MAC)), early);
		// The listener may be called on another thread, so the test waits on the latch for at most
		// 5 seconds.
		assertTrue(early.done.await(5, TimeUnit.SECONDS));
		assertEquals(DiscoveryListener.SERVICE_SEARCH_ERROR, early.code);
		BluetoothUUID uuid = new BluetoothUUID("0123456789abcdef0123456789abcdef", false);
		Recorder listener = new Recorder();
		RemoteDevice peer = new RemoteDevice(ShadowBluetoothDevice.newInstance(MAC));
		DiscoveryAgent.INSTANCE.startServiceSearch(null, new BluetoothUUID[] { uuid }, peer, listener);
		assertTrue(listener.done.await(5, TimeUnit.SECONDS));
		assertEquals(DiscoveryListener.SERVICE_SEARCH_COMPLETED, listener.code);
		// The record's URL must end with MACadd followed by the peer's address, and its host
		// device must be that same peer.
		assertTrue(listener.record.getConnectionURL(0, false).endsWith("MACadd" + MAC));
		assertEquals(MAC, listener.record.getHostDevice().bluetoothDevice.getAddress());
	}

	@Test
	public void l2capSendAndReceiveFrameEachPacketWithItsLength() throws Exception {
		BluetoothDevice peer = ShadowBluetoothDevice.newInstance(MAC);
		BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		socket.connect();
		L2capConnection connection = new L2capConnectionImpl(socket, false);
		// send frames a packet as one length byte followed by the payload, so {7,8,9} goes out as
		// {3,7,8,9}.
		connection.send(new byte[] { 7, 8, 9 });
		byte[] sent = new byte[4];
		assertEquals(4, shadowOf(socket).getOutputStreamSink().read(sent));
		assertArrayEquals(new byte[] { 3, 7, 8, 9 }, sent);

		// Two packets are queued back to back: length 2 with 5,6, then length 1 with 4.
		shadowOf(socket).getInputStreamFeeder().write(new byte[] { 2, 5, 6, 1, 4 });
		byte[] packet = new byte[3];
		assertEquals(2, connection.receive(packet));
		// receive fills only as many bytes as the length byte gives and returns that count, so the
		// third slot stays 0.
		assertArrayEquals(new byte[] { 5, 6, 0 }, packet);
		assertEquals(1, connection.receive(packet));
		assertEquals(4, packet[0]);
		// Closing the feeder ends the input stream, and receive must report that as an
		// IOException.
		shadowOf(socket).getInputStreamFeeder().close();
		try {
			connection.receive(packet);
			fail("the peer has closed the link");
		} catch (IOException expected) {
		}
		connection.close();
		assertFalse(socket.isConnected());
	}

	@Test
	public void discoverableRequestIsAnsweredThroughTheActivityResult() throws Exception {
		Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		final LocalDevice local = LocalDevice.getLocalDevice();
		// The adapter starts connectable but not discoverable.
		shadowOf(LocalDevice.LocalDeviceImpl.adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
		final boolean[] discoverable = new boolean[1];
		// setDiscoverable waits for the activity result, so it runs on its own thread while the
		// test answers.
		Thread asker = new Thread() {
			@Override
			public void run() {
				discoverable[0] = local.setDiscoverable(DiscoveryAgent.GIAC);
			}
		};
		asker.start();
		ShadowActivity.IntentForResult request;
		// Polls up to 500 times at 10 ms, about 5 seconds, for the request the other thread
		// starts.
		for (int i = 0; (request = shadowOf(activity).getNextStartedActivityForResult()) == null && i < 500; i++) {
			Thread.sleep(10);
		}
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
		// For this request the result code is the discoverable time in seconds, so 180 means the
		// user agreed.
		shadowOf(activity).receiveResult(request.intent, 180, null);
		asker.join(5000);
		assertTrue(discoverable[0]);

		// asked again, the user now declines: the earlier yes is not taken for this answer
		asker = new Thread() {
			@Override
			public void run() {
				discoverable[0] = local.setDiscoverable(DiscoveryAgent.GIAC);
			}
		};
		asker.start();
		for (int i = 0; (request = shadowOf(activity).getNextStartedActivityForResult()) == null && i < 500; i++) {
			Thread.sleep(10);
		}
		// RESULT_CANCELED is 0, the answer to a declined request.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		asker.join(5000);
		assertFalse(discoverable[0]);
	}

	@Test
	public void discoveryReportsAFoundDeviceThenCompletion() {
		Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		BluetoothDevice phone = ShadowBluetoothDevice.newInstance(MAC);
		shadowOf(phone).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.PHONE_SMART));
		Recorder listener = new Recorder();
		assertTrue(DiscoveryAgent.INSTANCE.startInquiry(DiscoveryAgent.GIAC, listener));
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Broadcasts are delivered on the main looper, so it is run until idle before the listener
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MAC, listener.device.bluetoothDevice.getAddress());
		assertEquals(DiscoveryListener.INQUIRY_COMPLETED, listener.code);
	}
}
