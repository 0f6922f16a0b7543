package com.ixreno.ble.scan;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement seen by LeScanner: the device, its signal strength and the raw record.
 */
public class LeScanResult {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public LeScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
