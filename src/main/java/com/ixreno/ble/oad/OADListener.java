package com.ixreno.ble.oad;

/**
 * Receives the progress of an over-the-air firmware update.
 */
public interface OADListener {
}
