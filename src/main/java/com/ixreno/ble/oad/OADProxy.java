package com.ixreno.ble.oad;

import com.ixreno.ble.BleService;

/**
 * One over-the-air firmware update over a BleService, reporting to its listener.
 */
public class OADProxy {

    final BleService bleService;
    final OADListener listener;
    final OADType type;

    OADProxy(BleService bleService, OADListener listener, OADType type) {
        this.bleService = bleService;
        this.listener = listener;
        this.type = type;
    }
}
