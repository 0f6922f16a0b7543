/*
 * Gets the result of an adaption write, keyed by the device's mac string.
 */
package com.ixreno.ble.adaption;

public interface OnResultListener {

    void onSuccess(String mac);

    void onError(String mac, Error error);
}
