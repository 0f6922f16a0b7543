// Stand-in for XXPermissions' Permission: permission names and groups (Bluetooth: scan and connect, what a central needs).
package com.hjq.permissions;

public final class Permission {
    public static final String BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    public static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";

    public static final class Group {
        public static final String[] BLUETOOTH = {BLUETOOTH_SCAN, BLUETOOTH_CONNECT};
    }
}
