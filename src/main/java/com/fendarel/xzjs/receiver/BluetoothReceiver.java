/*
 * Broadcast receiver that forwards each intent, with its context, to an OnReceiverCallback fixed
 * at construction; getInstance also keeps one shared instance.
 */
package com.fendarel.xzjs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothReceiver extends BroadcastReceiver {

    private static BluetoothReceiver instance;
    private OnReceiverCallback callback;
    private static final Object syncLock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onReceive(context, intent);
    }

    public interface OnReceiverCallback{
        void onReceive(Context context, Intent intent);
    }

    public BluetoothReceiver(){
    }

    /**
     * Only the first call's callback is kept: once the instance exists, later calls return it
     * unchanged and ignore the callback they pass.
     */
    public static BluetoothReceiver getInstance(OnReceiverCallback callback) {
        if (instance == null) {

            synchronized (syncLock) {

                if (instance == null)

                    instance = new BluetoothReceiver(callback);

            }

        }
        return instance;

    }

    public BluetoothReceiver(OnReceiverCallback callback) {
        this.callback = callback;
    }

}
