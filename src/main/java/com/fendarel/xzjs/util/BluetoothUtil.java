/*
 * Reports whether Bluetooth is on and, if it is not, asks the user to turn it on.
 */
package com.fendarel.xzjs.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * 蓝牙开关检查
 */
public class BluetoothUtil {

    public static final int REQUEST_ENABLE_BT = 1010;

    /**
     * 蓝牙已打开返回 true；否则请求用户打开蓝牙（结果以 1010 回到 onActivityResult），返回 false
     */
    public static boolean checkBtEnable(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter also gets the enable request and a false result.
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, REQUEST_ENABLE_BT);
        return false;
    }
}
