package com.ixreno.api;

/**
 * Hex conversions for BLE frames.
 */
public class DataUtil {

    /**
     * Upper-case byte pairs joined by single spaces, e.g. {0x0F, 0x0F, 0x57} gives "0F 0F 57".
     */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads two hex digits per byte, in either case and without spaces, e.g. "0f0F57".
     */
    public static byte[] hexToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
