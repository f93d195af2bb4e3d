package com.a.a.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.plugin.device.MIDPDevice;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	static final String MAC = "00:11:22:AA:BB:CC";

	/** Keeps what a listener is told and counts down on completion. */
	static class Recorder implements DiscoveryListener {
		final CountDownLatch done = new CountDownLatch(1);
		RemoteDevice device;
		ServiceRecord record;
		int code = -1;

		public void deviceDiscovered(RemoteDevice btDevice, DeviceClassInfo cod) {
			device = btDevice;
		}

		public void inquiryCompleted(int discType) {
			code = discType;
			done.countDown();
		}

		public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
			record = servRecord[0];
		}

		public void serviceSearchCompleted(int transID, int respCode) {
			code = respCode;
			done.countDown();
		}
	}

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
		assertEquals("", LocalDevice.getProperty("bluetooth.api.version"));
	}

	@Test
	public void serviceSearchReportsARecordWhoseUrlNamesTheDevice() throws Exception {
		BluetoothUUID uuid = new BluetoothUUID("0123456789abcdef0123456789abcdef", false);
		Recorder listener = new Recorder();
		RemoteDevice peer = new RemoteDevice(ShadowBluetoothDevice.newInstance(MAC));
		DiscoveryAgent.INSTANCE.startServiceSearch(null, new BluetoothUUID[] { uuid }, peer, listener);
		assertTrue(listener.done.await(5, TimeUnit.SECONDS));
		assertEquals(DiscoveryListener.SERVICE_SEARCH_COMPLETED, listener.code);
		assertTrue(listener.record.getConnectionURL(0, false).endsWith("MACadd" + MAC));
		assertEquals(MAC, listener.record.getHostDevice().bluetoothDevice.getAddress());
	}

	@Test
	public void l2capSendAndReceiveFrameEachPacketWithItsLength() throws Exception {
		BluetoothDevice peer = ShadowBluetoothDevice.newInstance(MAC);
		BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		socket.connect();
		L2capConnection connection = new L2capConnectionImpl(socket, false);
		connection.send(new byte[] { 7, 8, 9 });
		byte[] sent = new byte[4];
		assertEquals(4, shadowOf(socket).getOutputStreamSink().read(sent));
		assertArrayEquals(new byte[] { 3, 7, 8, 9 }, sent);

		shadowOf(socket).getInputStreamFeeder().write(new byte[] { 2, 5, 6, 1, 4 });
		byte[] packet = new byte[3];
		assertEquals(2, connection.receive(packet));
		assertArrayEquals(new byte[] { 5, 6, 0 }, packet);
		assertEquals(1, connection.receive(packet));
		assertEquals(4, packet[0]);
	}
}
