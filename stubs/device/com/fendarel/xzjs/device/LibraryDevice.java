// Stand-in for a device of the app's own BLE library (com.ixreno.ble) on Robolectric's Bluetooth shadows: serves the library's primary service (data 0x1001 echoed on notify 0x1002 once subscribed, registers on 0x1003).
package com.fendarel.xzjs.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.ixreno.ble.constants.BleUUIDS;

import java.util.HashMap;
import java.util.Map;

/**
 * A connectGatt to its address links to it a moment later (on the main looper). Registers: a write of
 * {flag, high, low} stores a 16-bit value, a write of {flag} makes the register characteristic read {flag, high, low}.
 * What is written to the data characteristic comes back on the notify characteristic once its CCCD is written.
 */
public class LibraryDevice {
    public static final String ADDRESS = "C4:7F:51:90:00:02";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> registers = new HashMap<>();
    private volatile boolean subscribed;

    public LibraryDevice() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(BleUUIDS.PRIMARY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(BleUUIDS.CHARACTERS[0],
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleUUIDS.CHARACTERS[1],
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleUUIDS.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic reg = new BluetoothGattCharacteristic(BleUUIDS.CHARACTERS[2],
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        service.addCharacteristic(notify);
        service.addCharacteristic(reg);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                subscribed = (descriptor.getValue()[0] & 0x01) != 0;
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] v = c.getValue();
                if (c == reg && v.length == 3) {
                    registers.put(v[0] & 0xFF, ((v[1] & 0xFF) << 8) | (v[2] & 0xFF));
                } else if (c == reg && v.length == 1) {
                    int value = registers.containsKey(v[0] & 0xFF) ? registers.get(v[0] & 0xFF) : 0;
                    c.setValue(new byte[]{v[0], (byte) (value >> 8), (byte) value});
                } else if (c == data && subscribed) {
                    byte[] echo = v.clone();
                    handler.post(() -> {
                        notify.setValue(echo);
                        app.onCharacteristicChanged(g, notify, echo);
                    });
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                app.onReadRemoteRssi(g, rssi, status);
            }
        });
        handler.post(() -> shadowOf(gatt).notifyConnection(ADDRESS));
    }
}
