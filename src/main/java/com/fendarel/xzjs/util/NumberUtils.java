/*
 * Converts floats to one-decimal text and parses text back to float.
 */
package com.fendarel.xzjs.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {
    /**
     * 保留一位小数
     */
    public static String formatFloat(float num){
        // The integer part is optional: 3.14f gives "3.1" and 0.5f gives ".5".
        DecimalFormat df=new DecimalFormat("#.0");
        return df.format(new BigDecimal(num));
    }

    /**
     * 字符串转化成float
     */
    public static float string2float(String num){
        return Float.parseFloat(num);
    }
}
