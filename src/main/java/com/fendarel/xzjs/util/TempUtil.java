/*
 * Validates parsed temperature text and sorts a Celsius reading into one of four colour bands,
 * directly or after converting to Fahrenheit.
 */
package com.fendarel.xzjs.util;

public class TempUtil {
    /**
     * Returns the parsed value only when it lies in [10, 45.5); out-of-range or unparseable text
     * gives -1.
     */
    public static float isTemperatureMessage(String message) {
        float tempf = -1;
        try {
            tempf = Float.parseFloat(message);
            if ((tempf < 10.f) || tempf >= 45.5f) {
                tempf = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempf;
    }

    public static int GREEN_COLOR = 1;
    public static int YELLOW_COLOR = 2;
    public static int ORANGE_RED_COLOR = 3;
    public static int GRAY_COLOR = 4;

    /**
     * Bands in Celsius: 35.8 to 37 green, 37.1 to 37.8 yellow, 37.9 and up orange-red, anything
     * else gray.
     */
    public static int temShowRang(float fTemp) {
        int iRet;
        if (fTemp >= 35.8F && fTemp <= 37F) {
            iRet = GREEN_COLOR;
        } else if (fTemp >= 37.1F && fTemp <= 37.8F) {
            iRet = YELLOW_COLOR;
        } else if (fTemp >= 37.9F) {
            iRet = ORANGE_RED_COLOR;
        } else {
            iRet = GRAY_COLOR;
        }
        return iRet;
    }

    public static int temShowRangF(float fTemp) {
        int iRet;
        // Input is Celsius: 36 becomes 96.8 and is green, 38 becomes 100.4 and is orange-red.
        float converttemp = fTemp * 9 / 5 + 32;
        if (converttemp >= 96.4F && converttemp <= 98.6F) {
            iRet = GREEN_COLOR;
        } else if (converttemp >= 98.6F && converttemp <= 100F) {
            iRet = YELLOW_COLOR;
        } else if (converttemp >= 100F) {
            iRet = ORANGE_RED_COLOR;
        } else {
            iRet = GRAY_COLOR;
        }
        return iRet;
    }
}
