/*
 * Turns LeProxy connection and data broadcasts into toasts, log lines and EventBus events, so
 * subscribers such as MassagerService react to the device without receiving the broadcasts
 * themselves.
 */
package com.fendarel.xzjs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixreno.api.DataUtil;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.fendarel.xzjs.util.eventbus.EventType;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class MassageReceiver extends BroadcastReceiver {

    interface OnReceiverCallback {
        void onReceiver(Context context, Intent intent);
    }

    private OnReceiverCallback callback;


    @Override
    public void onReceive(Context context, Intent intent) {
        // The optional callback sees each intent first; the action handling below runs whether or
        // not it is set.
        if (callback != null) {
            callback.onReceiver(context, intent);
        }
        // The address extra is read for every action but only forwarded when services are
        // discovered.
        String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
        switch (intent.getAction()) {

            case ".LeProxy.ACTION_GATT_CONNECTED":
                ToastUtils.show(DeviceInfo.mContext.getResources().getString(R.string.is_connecting));
                MyLogUtil.e("ACTION_GATT_CONNECTED");
                break;

            case ".LeProxy.ACTION_GATT_DISCONNECTED":
                ToastUtils.show(DeviceInfo.mContext.getResources().getString(R.string.disconnect));
                MyLogUtil.e("ACTION_GATT_DISCONNECTED");
                break;

            case ".LeProxy.ACTION_CONNECT_ERROR":
                MyLogUtil.e("ACTION_CONNECT_ERROR");
                // Connect errors and timeouts post the same code, 65552, so subscribers cannot
                // tell them apart.
                EventBusEvent event = new EventBusEvent<>(65552);
                EventBusUtil.sendEvent(event);
                break;
            case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                MyLogUtil.e("ACTION_CONNECT_TIMEOUT");
                EventBusEvent events = new EventBusEvent<>(65552);
                EventBusUtil.sendEvent(events);
                break;
            case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                MyLogUtil.e("ACTION_GATT_SERVICES_DISCOVERED");
                // Service discovery, not the GATT connection itself, is what reports the device as
                // connected; MassagerService answers this event by writing its program.
                EventBusEvent eventBusEvents = new EventBusEvent<>(EventType.TYPE_MASSAGER_CONNECT);
                eventBusEvents.setData(address);
                EventBusUtil.sendEvent(eventBusEvents);
                break;

            case ".LeProxy.ACTION_DATA_AVAILABLE":
                byte[] data = intent.getByteArrayExtra(".LeProxy.EXTRA_DATA");
                // Incoming bytes travel on as a hex string under code 65554, one event per data
                // broadcast.
                String str = DataUtil.byteArrayToHex(data);
                if (str.equals("888888")) {

                }
                MyLogUtil.e("返回的数据---->>>     " + str);
                EventBusEvent events2 = new EventBusEvent<>(65554);
                events2.setData(str);
                EventBusUtil.sendEvent(events2);
                break;

            // RSSI updates are received but ignored.
            case ".LeProxy.ACTION_RSSI_AVAILABLE":
                break;

        }

    }

}
