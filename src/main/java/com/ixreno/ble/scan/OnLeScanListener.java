package com.ixreno.ble.scan;

/**
 * Receives the events of a LeScanner scan.
 */
public interface OnLeScanListener {

    void onScanStart();

    void onLeScan(LeScanResult leScanResult);

    void onScanStop();

    void onScanFailed(int errorCode);
}
