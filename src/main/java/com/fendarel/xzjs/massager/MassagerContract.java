package com.fendarel.xzjs.massager;

import android.content.Intent;

import fenrolix.com.taxilibrary.BasePresenter;
import fenrolix.com.taxilibrary.BaseView;

/**
 * Contract between the massager view and its presenter; MassagerActivity builds the presenter from
 * the fragment view.
 */
public interface MassagerContract {

    interface View extends BaseView<Presenter> {

        void onConnect(String sn);

        void onDisconnect();

        void onDataRead(String data);

        void sendNext(String data);

        void showPower(int power);

        void autoConnect();

        void initState();

        void onError(String code);


    }


    interface Presenter extends BasePresenter {
        void onBlueToothConnect(Intent request);

        void saveLog(int massagerId, int commTimes, int startTime, String sn, String message);

        void diyAdd(int addAdenosine);

    }
}
