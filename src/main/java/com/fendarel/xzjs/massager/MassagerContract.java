/*
 * Pairs the massager view and presenter: the view takes connection, data, power, auto-connect,
 * reset and error callbacks, and the presenter handles Bluetooth connect intents, log saving and
 * diyAdd.
 */
package com.fendarel.xzjs.massager;

import android.content.Intent;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

public interface MassagerContract {

    interface View extends BaseView<Presenter> {

        void onConnect(String address);

        void onDisconnect();

        void onDataRead(String data);

        void sendNext(String data);

        void showPower(int power);

        void autoConnect();

        void initState();

        void onError(String err);


    }


    interface Presenter extends BasePresenter {
        void onBlueToothConnect(Intent intent);

        void saveLog(int deviceId, int type, int todoId, String bluetooth, String version);

        void diyAdd(int id);

    }
}
