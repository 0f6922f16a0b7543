/*
 * Holds one lazily created Client wrapping the Bluetooth adapter; getClient returns null until
 * init has run, and later init calls change nothing.
 */
package com.fendarel.xzjs.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 蓝牙客户端：init 后由 getClient 取得，用于停止设备搜索
 */
public class ClientManager {

    private static Client client;

    public static void init(Context context) {
        if (client == null) {
            // Uses the application context, so the stored client does not keep an activity alive.
            BluetoothManager manager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            client = new Client(manager.getAdapter());
        }
    }

    public static Client getClient() {
        return client;
    }

    public static class Client {
        private final BluetoothAdapter adapter;

        Client(BluetoothAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * 停止搜索设备
         */
        public void stopSearch() {
            // Does nothing when there is no adapter or no discovery in progress.
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        }
    }
}
