/*
 * Holds one adaption failure code (NOT_CONNECTED 1, WRITE_FAILED 2, NO_NEED 4), returned unchanged
 * by getErrorCode.
 */
package com.ixreno.ble.adaption;

/**
 * Why the adaption configs were not written.
 */
public class Error {

    public static final int NOT_CONNECTED = 1;
    public static final int WRITE_FAILED = 2;
    public static final int NO_NEED = 4;

    private final int errorCode;

    public Error(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
