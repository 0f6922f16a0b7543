/*
 * Receives results from the Lollipop-and-later scan that LeScanner starts and forwards them to
 * that scanner's listener, which it reads afresh on every callback. Each result becomes a
 * LeScanResult, and each failure is logged by name and passed on as its raw code.
 */
package com.ixreno.ble.scan;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import java.util.List;

final class ScanResultCallback extends ScanCallback {

    final LeScanner scanner;

    ScanResultCallback(LeScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * LeScanner sets report delay 0, so the platform does not batch results and this only logs.
     */
    @Override public final void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        Log.i("LeScanner", "onBatchScanResults() - " + results);
    }

    @Override public final void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        String error;
        switch (errorCode) {
            case SCAN_FAILED_ALREADY_STARTED:
                error = "SCAN_FAILED_ALREADY_STARTED";
                break;
            case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                error = "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
                break;
            case SCAN_FAILED_FEATURE_UNSUPPORTED:
                error = "SCAN_FAILED_FEATURE_UNSUPPORTED";
                break;
            case SCAN_FAILED_INTERNAL_ERROR:
                error = "SCAN_FAILED_INTERNAL_ERROR";
                break;
            // Codes without a named constant are logged by number; the listener receives the raw
            // code in every case.
            default:
                error = "onScanFailed() - unknown error: " + errorCode;
                break;
        }
        Log.e("LeScanner", error);
        if (scanner.listener != null) {
            scanner.listener.onScanFailed(errorCode);
        }
    }

    @Override public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        Log.d("LeScanner", "onScanResult() - " + result.getDevice() + " [" + result.getDevice().getName() + "]");
        if (scanner.listener != null) {
            // Results with no scan record never reach the listener, because the record supplies
            // the raw advertisement bytes passed to LeScanResult.
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord != null) {
                LeScanResult leScanResult = new LeScanResult(
                        result.getDevice(),
                        result.getRssi(),
                        scanRecord.getBytes()
                );
                scanner.listener.onLeScan(leScanResult);
            }
        }
    }
}
