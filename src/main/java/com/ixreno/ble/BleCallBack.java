/*
 * Contract through which BleService reports GATT events. Every method takes the device address
 * first, so one listener can serve several devices. Status arguments are GATT status codes passed
 * on unchanged.
 */
package com.ixreno.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * GATT events of BleService, each keyed by the device address.
 */
public interface BleCallBack {

    void onConnected(String address);

    void onConnectTimeout(String address);

    /**
     * error is the GATT status reported along with newState; after this call, the service has
     * already closed that address.
     */
    void onConnectionError(String address, int error, int newState);

    void onDisconnected(String address);

    void onServicesDiscovered(String address);

    void onServicesUndiscovered(String address, int status);

    void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic);

    void onCharacteristicRead(String address, BluetoothGattCharacteristic characteristic, int status);

    /**
     * regData is the register's value as spaced hex.
     */
    void onRegRead(String address, String regData, int regFlag, int status);

    void onCharacteristicWrite(String address, BluetoothGattCharacteristic characteristic, int status);

    void onReadRemoteRssi(String address, int rssi, int status);
}
