// Stand-in for the FastBle 1.x BleManager: BLE support check and Bluetooth switch-on through the BluetoothAdapter.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BleManager {
    private final Context context;
    private final BluetoothAdapter adapter;

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isSupportBle() {
        return adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Switches Bluetooth on; false when there is no adapter or the permission is missing. */
    @SuppressWarnings("deprecation")
    public boolean enableBluetooth() {
        try {
            return adapter != null && (adapter.isEnabled() || adapter.enable());
        } catch (SecurityException e) {
            return false;
        }
    }
}
