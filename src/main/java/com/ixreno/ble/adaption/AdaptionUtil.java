package com.ixreno.ble.adaption;

import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.ixreno.ble.BleService;
import com.ixreno.ble.constants.BleUUIDS;
import com.ixreno.ble.util.GattUtil;

/**
 * Boot adaption: tells a freshly connected device the phone's Android API level through the
 * adaption register, so the device can pick connection parameters this phone keeps up with.
 */
public class AdaptionUtil {

    public static final int REG_ADAPTION = 0x01;

    private final BleService mBleService;
    private OnResultListener mListener;

    public AdaptionUtil(BleService bleService) {
        mBleService = bleService;
    }

    public void setOnResultListener(OnResultListener listener) {
        mListener = listener;
    }

    /**
     * A device without the register characteristic needs no adaption (error 4).
     */
    public void writeAdaptionConfigs(String mac) {
        if (mBleService.getConnectionState(mac) != BluetoothProfile.STATE_CONNECTED) {
            onError(mac, Error.NOT_CONNECTED);
        } else if (GattUtil.getGattCharacteristic(mBleService.getBluetoothGatt(mac),
                BleUUIDS.PRIMARY_SERVICE, BleUUIDS.CHARACTERS[2]) == null) {
            onError(mac, Error.NO_NEED);
        } else if (!mBleService.setReg(mac, REG_ADAPTION, Build.VERSION.SDK_INT)) {
            onError(mac, Error.WRITE_FAILED);
        } else if (mListener != null) {
            mListener.onSuccess(mac);
        }
    }

    private void onError(String mac, int code) {
        if (mListener != null) {
            mListener.onError(mac, new Error(code));
        }
    }
}
