/*
 * Tells whether two epoch-millisecond instants fall on the same calendar day in the device's
 * default time zone.
 */
package fenrolix.com.taxilibrary.utils.basic;

import java.util.TimeZone;

public class DayUtils {


    public static final long SECONDS_IN_DAY = 60 * 60 * 24;


    /**
     * The 1000L keeps the product in long arithmetic: 86,400,000.
     */
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        // The range test rejects pairs a full day or more apart before any time zone lookup; pairs
        // closer than that still need the day-index comparison.
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long millis) {
        // Shifts the instant by the zone offset in force at that instant, then divides by the day
        // length. In a UTC+8 zone, 0 gives (0 + 28,800,000) / 86,400,000 = 0, while 57,600,000
        // gives 86,400,000 / 86,400,000 = 1, so those two are different days.
        return (millis + TimeZone.getDefault().getOffset(millis))
                / MILLIS_IN_DAY;
    }
}
