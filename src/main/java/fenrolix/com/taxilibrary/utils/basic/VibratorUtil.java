/*
 * Vibrates the device through the system Vibrator service, which is fetched on first use and
 * cached in a static field. Each Vibrate call makes sure it exists first, and cancel does nothing
 * before any vibration.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	private static Vibrator vib = null;
	public static void getVibrator(Context context) {
		if (vib == null) {
			vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}
	
	public static void Vibrate(Context context, long milliseconds) {
		getVibrator(context);
		vib.vibrate(milliseconds);
	}

	/**
	 * @param pattern 震动 启动和关闭的时间间隔列表
	 * @param isRepeat ture 反复震动 直到vib.cancle  false  只震动一次
	 */
	public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
		getVibrator(context);
		vib.vibrate(pattern, isRepeat ? 0 : -1);
    }
	
	public static void cancel() {
		if (vib != null) {
			vib.cancel();
		}
    }
}
