/*
 * Turns Bluetooth LE broadcast intents into calls on the view, and sends two HTTP reports.
 * onBlueToothConnect switches on the intent action. Disconnect, error and timeout actions reach
 * the view, and services discovery becomes onConnect. A write confirmation asks the view to send
 * its next command. Incoming bytes are turned into hex and routed to showPower or onDataRead,
 * depending on whether they contain Command.POWER. saveLog and diyAdd pass their arguments to
 * HttpService and ignore every outcome.
 */
package com.fendarel.xzjs.massager;

import android.content.Intent;

import com.ixreno.api.DataUtil;
import com.fendarel.xzjs.massager.command.Command;
import com.fendarel.xzjs.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;

public class MassagerPresenter implements MassagerContract.Presenter {

    private MassagerContract.View mView;

    /**
     * Links both sides at once: the presenter keeps the view and the view receives this presenter,
     * so view must not be null.
     */
    public MassagerPresenter(MassagerContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onBlueToothConnect(Intent intent) {
        String action = intent.getAction();
        // Read for every action but used only by the write-confirmation and services-discovered
        // branches.
        String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
        switch (action) {
            // A bare GATT connection is only logged; the view hears onConnect later, once services
            // are discovered.
            case ".LeProxy.ACTION_GATT_CONNECTED":
                MyLogUtil.e("ACTION_GATT_CONNECTED");
                break;
            case ".LeProxy.ACTION_GATT_DISCONNECTED":
                MyLogUtil.e("ACTION_GATT_DISCONNECTED");
                mView.onDisconnect();
                break;
            case ".LeProxy.ACTION_WRITE_DATA":
                // After each completed write the view is asked, with the device address, to send
                // its next command.
                mView.sendNext(address);
                break;

            case ".LeProxy.ACTION_CONNECT_ERROR":
                MyLogUtil.e("ACTION_CONNECT_ERROR");
                mView.onError("连接失败");
                break;
            case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                MyLogUtil.e("ACTION_CONNECT_TIMEOUT");
                mView.onError("连接超时");
                break;
            // RSSI updates and any action not listed here are dropped without effect.
            case ".LeProxy.ACTION_RSSI_AVAILABLE":
                break;

            case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                MyLogUtil.e("ACTION_GATT_SERVICES_DISCOVERED");
                mView.onConnect(address);
                break;

            case ".LeProxy.ACTION_DATA_AVAILABLE":
                byte[] data = intent.getByteArrayExtra(".LeProxy.EXTRA_DATA");
                String reply = DataUtil.byteArrayToHex(data);

                // Any reply whose hex contains the POWER pattern is treated as a battery report;
                // all other replies go to onDataRead unchanged.
                if (reply.contains(Command.POWER)) {
                    LogUtil.save("", "返回—电量", reply);
                    MyLogUtil.e("返回的电量---->>>     " + reply);
                    // the last byte carries the battery level in hex
                    String power = reply.substring(reply.length() - 2, reply.length());
                    // For example, a reply ending in 5A gives substring 5A and showPower(90).
                    mView.showPower(Integer.valueOf(power, 16));

                } else {
                    MyLogUtil.e("返回的数据---->>>     " + reply);
                    mView.onDataRead(reply);
                }
                break;
        }
    }

    @Override
    public void saveLog(int deviceId, int type, int todoId, String bluetooth, String version) {
        // Fire-and-forget: all three callbacks are empty, so success, server errors and network
        // failures are ignored and the view is never told.
        HttpService.getInstance().saveLog(deviceId, type, todoId, bluetooth, version, new NetworkCallback<Object>() {
            @Override
            public void onResponse(Object result, ResponseCommonParamsBean responseCommonParamsBean) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {

            }

            @Override
            public void onErrorNetwork(String errorMessage) {

            }
        });
    }

    @Override
    public void diyAdd(int id) {
        // Passes id to HttpService.diyUseAdd and, like saveLog, discards every result.
        HttpService.getInstance().diyUseAdd(id, new NetworkCallback<Object>() {
            @Override
            public void onResponse(Object result, ResponseCommonParamsBean responseCommonParamsBean) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {

            }

            @Override
            public void onErrorNetwork(String errorMessage) {

            }
        });
    }
}
