// Stand-in for the massager device: an "IM..." BLE peripheral on Robolectric's Bluetooth shadows that serves service feea (write 9800, notify 9801), answers power checks, electrode state, program and heat frames, and keeps every frame it receives.
package com.fendarel.xzjs.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A massager within reach of the phone's Bluetooth. While it is on and not connected it advertises its name and
 * service every {@link #ADVERTISING_INTERVAL_MS} ms (of the looper clock) to the legacy LE scans and to the
 * BluetoothLeScanner scans whose filters match. A connectGatt to its address links to it; it notifies only after the
 * app has written the notify characteristic's CCCD.
 * <p>
 * Answers: CHECK_POWER gets the battery reply {@code 0F 0F 57 99 01 <percent>}, then AFFIX when the electrodes are
 * on; the program end frame ({@code 0F 0F 00 02 ...}) and the heat frames ({@code 0F 0F 00 09 ...}) are echoed
 * byte for byte. Every other frame is taken without reply. On demand: electrodes off/on (DROP/AFFIX), low power,
 * shutdown, a dropped link, leaving for good.
 * <p>
 * Use: {@code MassagerDevice device = MassagerDevice.install();} (Bluetooth must be on:
 * {@code shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)}), then run the main looper;
 * {@link #frames()} lists what reached the device.
 */
public class MassagerDevice {
    public static final UUID SERVICE = UUID.fromString("0000feea-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129800");
    public static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129801");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String ADDRESS = "C8:FD:19:A0:B1:C2";
    public static final String NAME = "IM07-001";
    public static final long ADVERTISING_INTERVAL_MS = 200;
    public static final int RSSI = -60;

    static final String CHECK_POWER = "0F0F0007010000000D0A";
    static final String AFFIX = "0F0F000401000D0A";
    static final String DROP = "0F0F000400000D0A";
    static final String LOW_POWER = "0F0F57080101";
    static final String SHUTDOWN = "0F0F0008000000000D0A";
    static final String POWER_PREFIX = "0F0F579901";
    static final String PROGRAM_END_PREFIX = "0F0F0002";
    static final String HEAT_PREFIX = "0F0F0009";

    private final String address;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> frames = new CopyOnWriteArrayList<>();

    private boolean on;
    private boolean electrodesOn = true;
    private int battery = 90;
    /** The connected client and its own service objects; null while not connected. */
    private volatile BluetoothGatt link;
    private volatile BluetoothGattCharacteristic notifyChar;
    private volatile boolean subscribed;

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            if (link == null) {
                advertiseOnce();
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    public MassagerDevice(String address, String name) {
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** A device with the default address and name, switched on. */
    public static MassagerDevice install() {
        MassagerDevice massager = new MassagerDevice(ADDRESS, NAME);
        massager.powerOn();
        return massager;
    }

    public String getAddress() {
        return address;
    }

    /** Every frame written to the device, in order, as upper-case hex without spaces. */
    public List<String> frames() {
        return new ArrayList<>(frames);
    }

    public boolean isConnected() {
        return link != null;
    }

    /** Switches the device on: it advertises until a client connects. */
    public void powerOn() {
        on = true;
        handler.removeCallbacks(advertise);
        handler.post(advertise);
    }

    /** Electrode pads come off the skin: DROP is notified. */
    public void electrodeOff() {
        electrodesOn = false;
        notifyFrame(DROP);
    }

    /** Electrode pads are on again: AFFIX is notified. */
    public void electrodeOn() {
        electrodesOn = true;
        notifyFrame(AFFIX);
    }

    public void lowPower() {
        notifyFrame(LOW_POWER);
    }

    /** The device is switched off: SHUTDOWN is notified, then the link ends and it stops advertising. */
    public void shutdown() {
        notifyFrame(SHUTDOWN);
        on = false;
        handler.post(this::dropLink);
    }

    /** The radio link is lost (out of range): the client sees a disconnection; the device advertises again. */
    public void dropLink() {
        BluetoothGatt gatt = link;
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
            onLinkEnded(gatt);
        }
    }

    /** The device goes out of reach for good: the link is lost and it is heard no more. */
    public void leave() {
        on = false;
        dropLink();
    }

    private void advertiseOnce() {
        byte[] record = scanRecord();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, RSSI, record);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), RSSI, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan.scanFilters(), result)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /** Flags, the complete list of 16-bit service UUIDs (0xFEEA, little-endian) and the complete local name. */
    private byte[] scanRecord() {
        byte[] name = device.getName().getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[3 + 4 + 2 + name.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 3;
        record[4] = 0x03;
        record[5] = (byte) (SERVICE.getMostSignificantBits() >>> 32);
        record[6] = (byte) (SERVICE.getMostSignificantBits() >>> 40);
        record[7] = (byte) (name.length + 1);
        record[8] = 0x09;
        System.arraycopy(name, 0, record, 9, name.length);
        return record;
    }

    /** A client called connectGatt for this address: when the device is on, the link comes up a moment later. */
    private void onNewGattConnection(BluetoothGatt gatt) {
        if (!on) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).setGattCallback(new DeviceSide(shadowOf(gatt).getGattCallback()));
        handler.post(() -> {
            if (on && !shadowOf(gatt).isClosed()) {
                link = gatt;
                notifyChar = notify;
                subscribed = false;
                shadowOf(gatt).notifyConnection(address);
            }
        });
    }

    private void onLinkEnded(BluetoothGatt gatt) {
        if (link == gatt) {
            link = null;
            notifyChar = null;
            subscribed = false;
        }
    }

    private void onFrame(String hex) {
        frames.add(hex);
        if (hex.equals(CHECK_POWER)) {
            notifyFrame(POWER_PREFIX + String.format(Locale.ROOT, "%02X", battery));
            if (electrodesOn) {
                notifyFrame(AFFIX);
            }
        } else if (hex.startsWith(PROGRAM_END_PREFIX) || hex.startsWith(HEAT_PREFIX)) {
            notifyFrame(hex);
        }
    }

    /** Sends one frame on the notify characteristic, after the current callback returns (on the main looper). */
    private void notifyFrame(String hex) {
        byte[] value = toBytes(hex);
        handler.post(() -> {
            BluetoothGatt gatt = link;
            BluetoothGattCharacteristic characteristic = notifyChar;
            if (gatt == null || !subscribed) {
                return;
            }
            characteristic.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
        });
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Sits between the client's BluetoothGatt and its callback: what the client writes reaches the device here, and the
     * client hears that a write is done on the main looper afterwards (never inside its own write call); every other
     * callback is passed on unchanged.
     */
    private final class DeviceSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        DeviceSide(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                onLinkEnded(gatt);
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        /** The write reaches the device now; the client hears it is done later, as over the air. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            handler.post(() -> app.onCharacteristicWrite(gatt, characteristic, status));
            if (gatt == link && WRITE.equals(characteristic.getUuid()) && value != null) {
                onFrame(toHex(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = descriptor.getValue();
            if (gatt == link && CCCD.equals(descriptor.getUuid()) && value != null && value.length > 0) {
                subscribed = (value[0] & 0x01) != 0;
            }
            handler.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            app.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            app.onDescriptorRead(gatt, descriptor, status, value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }
    }
}
