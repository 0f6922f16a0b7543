package com.ixreno.ble.constants;

import java.util.UUID;

/**
 * The library's own GATT service: CHARACTERS[0] 0x1001 takes data, [1] 0x1002 notifies data,
 * [2] 0x1003 holds the registers.
 */
public class BleUUIDS {

    public static final UUID PRIMARY_SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");

    public static final UUID[] CHARACTERS = {
            UUID.fromString("00001001-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00001002-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00001003-0000-1000-8000-00805f9b34fb")
    };

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
