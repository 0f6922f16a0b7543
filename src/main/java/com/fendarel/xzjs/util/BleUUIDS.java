package com.fendarel.xzjs.util;

import java.util.UUID;

/**
 * The massager's GATT service: SM_CHARACTERS[0] takes the frames, [1] notifies the replies.
 */
public class BleUUIDS {

    public static final UUID SM_PRIMARY_SERVICE = UUID.fromString("0000feea-0000-1000-8000-00805f9b34fb");

    public static final UUID[] SM_CHARACTERS = {
            UUID.fromString("d44bc439-abfd-45a2-b575-925416129800"),
            UUID.fromString("d44bc439-abfd-45a2-b575-925416129801")
    };
}
