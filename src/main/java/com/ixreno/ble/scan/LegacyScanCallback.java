/*
 * Receives results from the pre-Lollipop scan that LeScanner starts and forwards each one to that
 * scanner's listener as a LeScanResult.
 */
package com.ixreno.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {

    final LeScanner scanner;

    LegacyScanCallback(LeScanner scanner) {
        this.scanner = scanner;
    }

    @Override public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanner.listener != null) {
            scanner.listener.onLeScan(new LeScanResult(device, rssi, scanRecord));
        }
    }
}
