/*
 * Exercises LeProxy, bound to a BleService that Robolectric starts, and LeScanner against
 * MassagerDevice and LibraryDevice. setUp grants the Bluetooth and location permissions, turns the
 * default adapter on and registers a receiver on LocalBroadcastManager. That receiver appends each
 * matching intent to broadcasts. Each test calls bind before connect, then waits on that list
 * through await. Connection, discovery, writes, notifications, RSSI, register reads, disconnects
 * and timeouts are checked through the broadcasts' actions and extras, while scanning is checked
 * through the order of the listener's calls.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendarel.xzjs.device.LibraryDevice;
import com.fendarel.xzjs.device.MassagerDevice;
import com.fendarel.xzjs.util.BleUUIDS;
import com.fendarel.xzjs.util.LeProxy;
import com.ixreno.api.DataUtil;
import com.ixreno.ble.BleService;
import com.ixreno.ble.scan.LeScanResult;
import com.ixreno.ble.scan.LeScanner;
import com.ixreno.ble.scan.OnLeScanListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** J29: the app's BLE library (BleService behind LeProxy, LeScanner) on the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BleLibraryTest {
    private Application app;
    private LeProxy proxy;
    /**
     * Only the receiver fills this list. JUnit makes a new test instance for each test, so every
     * test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        IntentFilter filter = LeProxy.makeFilter();
        // Added on top of makeFilter's actions so that the register reply in
        // registersReadAndNotifyOnALibraryDevice is collected as well.
        filter.addAction(LeProxy.ACTION_REG_DATA_AVAILABLE);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        proxy = LeProxy.getInstance();
    }

    @After
    public void tearDown() {
        // Unregistered so that the receiver, and this test's list, stop getting intents once the
        // test ends.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /** As MassagerActivity's ServiceConnection does: LeProxy takes BleService's binder. */
    private void bind(int type) {
        BleService service = Robolectric.setupService(BleService.class);
        // setType comes before setBleService, so the proxy already has the device type when it
        // takes the binder.
        proxy.setType(type);
        proxy.setBleService(service.onBind(new Intent(app, BleService.class)));
    }

    /** Waits (idling the main looper; LeProxy's discovery timer runs in real time) for a matching broadcast. */
    private Intent await(String action, Predicate<Intent> match) {
        // The action is tested before the caller's predicate, so a predicate may rely on the
        // intent carrying that action's extras.
        Predicate<Intent> p = i -> action.equals(i.getAction()) && match.test(i);
        assertTrue("no " + action, Host.idleUntil(() -> broadcasts.stream().anyMatch(p), 5000));
        // Returns the earliest matching broadcast. Since broadcasts is never cleared within a
        // test, a match from earlier in the test also satisfies a later wait.
        return broadcasts.stream().filter(p).findFirst().get();
    }

    private Intent await(String action) {
        return await(action, i -> true);
    }

    private static String hex(Intent i) {
        // byteArrayToHex gives spaced upper-case pairs, such as "0F 0F 57 99 01 5A" in the
        // massager test.
        return DataUtil.byteArrayToHex(i.getByteArrayExtra(LeProxy.EXTRA_DATA));
    }

    @Test
    public void connectSendNotifyRssiDisconnectOnTheMassager() {
        MassagerDevice device = MassagerDevice.install();
        String address = device.getAddress();
        bind(LeProxy.TYPE_MASSAGER);

        // connect's true result is checked first; isConnected is only asked after the discovery
        // broadcast for this address has arrived.
        assertTrue(proxy.connect(address, false));
        assertEquals(address, await(LeProxy.ACTION_GATT_CONNECTED).getStringExtra(LeProxy.EXTRA_ADDRESS));
        await(LeProxy.ACTION_GATT_SERVICES_DISCOVERED, i -> address.equals(i.getStringExtra(LeProxy.EXTRA_ADDRESS)));
        assertTrue(proxy.isConnected(address));
        assertEquals(address, proxy.getConnectedDevices().get(0).getAddress());

        // battery check, written as lower-case hex: the write is confirmed with the spaceless upper-case frame
        assertTrue(proxy.send(address, BleUUIDS.SM_PRIMARY_SERVICE, BleUUIDS.SM_CHARACTERS[0],
                DataUtil.hexToByteArray("0f0f0007010000000d0a"), false));
        await(LeProxy.ACTION_WRITE_DATA, i -> "0F0F0007010000000D0A".equals(i.getStringExtra(LeProxy.EXTRA_ADDRESS)));
        assertEquals("[0F0F0007010000000D0A]", device.frames().toString());
        // the notification subscribed after discovery brings the reply
        Intent power = await(LeProxy.ACTION_DATA_AVAILABLE, i -> hex(i).startsWith("0F 0F 57 99 01"));
        assertEquals("0F 0F 57 99 01 5A", hex(power));
        assertEquals(MassagerDevice.NOTIFY.toString(), power.getStringExtra(LeProxy.EXTRA_UUID));

        assertTrue(proxy.getBluetoothGatt(address).readRemoteRssi());
        // -50 is the RSSI this test expects from MassagerDevice; 0 is only the fallback when the
        // extra is missing.
        assertEquals(-50, await(LeProxy.ACTION_RSSI_AVAILABLE).getIntExtra(LeProxy.EXTRA_RSSI, 0));

        proxy.disconnect(address);
        await(LeProxy.ACTION_GATT_DISCONNECTED, i -> address.equals(i.getStringExtra(LeProxy.EXTRA_ADDRESS)));
        assertFalse(proxy.isConnected(address));
        assertFalse(device.isConnected());
        // After disconnect the proxy has dropped its BluetoothGatt for the address and lists no
        // connected devices.
        assertNull(proxy.getBluetoothGatt(address));
        assertTrue(proxy.getConnectedDevices().isEmpty());
        // a frame for a device that is no longer connected is refused
        assertFalse(proxy.sendNoRsp(address, BleUUIDS.SM_PRIMARY_SERVICE, BleUUIDS.SM_CHARACTERS[0],
                DataUtil.hexToByteArray("0f0f0005000000000d0a")));
    }

    @Test
    public void registersReadAndNotifyOnALibraryDevice() {
        new LibraryDevice();
        String address = LibraryDevice.ADDRESS;
        // Type 0 rather than TYPE_MASSAGER; this test then uses the UUIDs from
        // com.ixreno.ble.constants.BleUUIDS instead of the app's.
        bind(0);
        assertTrue(proxy.connect(address, false));
        await(LeProxy.ACTION_GATT_SERVICES_DISCOVERED);

        proxy.setReg(address, 2, 300);
        proxy.readReg(address, 2);
        Intent reg = await(LeProxy.ACTION_REG_DATA_AVAILABLE);
        assertEquals(2, reg.getIntExtra(LeProxy.EXTRA_REG_FLAG, 0));
        // 300 is 0x012C, so the reply for register 2 reads 02 followed by 01 2C.
        assertEquals("02 01 2C", reg.getStringExtra(LeProxy.EXTRA_REG_DATA));
        assertEquals(address, reg.getStringExtra(LeProxy.EXTRA_ADDRESS));

        // Reading the register characteristic directly gives the same three bytes that setReg
        // stored.
        assertTrue(proxy.readCharacteristic(address, com.ixreno.ble.constants.BleUUIDS.PRIMARY_SERVICE,
                com.ixreno.ble.constants.BleUUIDS.CHARACTERS[2]));
        String regUuid = com.ixreno.ble.constants.BleUUIDS.CHARACTERS[2].toString();
        assertEquals("02 01 2C", hex(await(LeProxy.ACTION_DATA_AVAILABLE, i -> regUuid.equals(i.getStringExtra(LeProxy.EXTRA_UUID)))));

        // data written to the library's own characteristic comes back on the one LeProxy subscribed to
        assertTrue(proxy.send(address, new byte[]{1, 2, 3}, true));
        String notifyUuid = com.ixreno.ble.constants.BleUUIDS.CHARACTERS[1].toString();
        assertArrayEquals(new byte[]{1, 2, 3}, await(LeProxy.ACTION_DATA_AVAILABLE,
                i -> notifyUuid.equals(i.getStringExtra(LeProxy.EXTRA_UUID))).getByteArrayExtra(LeProxy.EXTRA_DATA));
    }

    @Test
    public void aDeviceThatNeverAnswersTimesOut() {
        bind(LeProxy.TYPE_MASSAGER);
        // No device is installed at this address, so the connection attempt never gets an answer.
        String address = "C4:7F:51:90:00:09";
        assertTrue(proxy.connect(address, false));
        assertNotNull(proxy.getBluetoothGatt(address));
        // Idled in two steps to bound the timeout. Nothing is broadcast after 19 seconds, and
        // ACTION_CONNECT_TIMEOUT arrives within the next second, so the limit lies between 19 and
        // 20 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(broadcasts.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(address, await(LeProxy.ACTION_CONNECT_TIMEOUT).getStringExtra(LeProxy.EXTRA_ADDRESS));
        // After the timeout the proxy no longer holds a GATT for the address.
        assertNull(proxy.getBluetoothGatt(address));
        assertFalse(proxy.isConnected(address));
    }

    @Test
    public void fiveSecondScanReportsTheDeviceAndStops() {
        MassagerDevice.install();
        List<String> events = new ArrayList<>();
        // Each listener call appends one entry, so events records both the call order and the name
        // and RSSI reported for the device.
        LeScanner.startScan(new OnLeScanListener() {
            @Override
            public void onScanStart() {
                events.add("start");
            }

            @Override
            public void onLeScan(LeScanResult result) {
                events.add(result.getDevice().getName() + " " + result.getRssi());
            }

            @Override
            public void onScanStop() {
                events.add("stop");
            }

            @Override
            public void onScanFailed(int errorCode) {
                events.add("failed " + errorCode);
            }
        });
        // Split as 4900 + 100 ms: the scan is still running just under 5 seconds and has stopped
        // by the 5-second mark, leaving the shadow scanner with no active scans.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("start", events.get(0));
        assertEquals(MassagerDevice.NAME + " " + MassagerDevice.RSSI, events.get(1));
        assertFalse(events.contains("stop"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("stop", events.get(events.size() - 1));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        int count = events.size();
        // A stopScan after the timed stop adds no events; this is checked by idling another second
        // and comparing the count.
        LeScanner.stopScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, events.size());
    }
}
