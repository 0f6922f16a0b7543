/*
 * Holds byte counts for binary kilobytes, megabytes and gigabytes, each 1024 times the previous,
 * as long values.
 */
package fenrolix.com.taxilibrary.utils.basic;

public class SizeUtils {

    public static final long KB_2_BYTE = (long) 1024;           // 1024
    public static final long MB_2_BYTE = KB_2_BYTE * KB_2_BYTE; // 1048576
    public static final long GB_2_BYTE = MB_2_BYTE * KB_2_BYTE; // 1073741824

}
