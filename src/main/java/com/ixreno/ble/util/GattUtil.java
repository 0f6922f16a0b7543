package com.ixreno.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattUtil {

    /**
     * Null when there is no GATT, or it lacks the service or the characteristic.
     */
    public static BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID charUUID) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(charUUID);
    }
}
