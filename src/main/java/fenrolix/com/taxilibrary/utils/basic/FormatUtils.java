/*
 * Formats numbers as text with exactly two decimal places and no grouping, so 7 becomes "7.00".
 */
package fenrolix.com.taxilibrary.utils.basic;

import java.text.DecimalFormat;

public class FormatUtils {

    public static String DecimalFormat(double x) {
        // DecimalFormat rounds half-even by default, so 1.125 becomes "1.12"; a new formatter is
        // built on each call.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(x);
    }

    public static String DecimalFormat(long x) {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(x);
    }

    public static String DecimalFormat(int x) {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(x);
    }
}
