package com.ixreno.ble.oad;

/**
 * The kind of firmware image an over-the-air update sends.
 */
public enum OADType {
}
