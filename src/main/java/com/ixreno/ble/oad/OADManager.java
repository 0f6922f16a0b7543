/*
 * Static factory that builds a new OADProxy on every call; nothing is cached or reused.
 */
package com.ixreno.ble.oad;

import com.ixreno.ble.BleService;

public class OADManager {

    public static OADProxy getOADProxy(BleService bleService, OADListener listener, OADType type) {
        return new OADProxy(bleService, listener, type);
    }
}
