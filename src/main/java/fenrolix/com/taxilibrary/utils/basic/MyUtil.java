/*
 * Device and resource helpers. isNetworkConnected and bitmapToDrawable use the Application stored
 * by init, so init must run first or they throw NullPointerException.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyUtil {
    private static Application mContext;

    public static void init(Application application) {
        mContext = application;
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager or no active network both give false.
        return info != null && info.isConnected();
    }

    /**
     * 是否为平板（屏幕尺寸 large 及以上）
     */
    public static boolean isPad(Context context) {
        // Masks out the size bits; large and xlarge count as tablet, small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1 dp at density 1.5 gives
        // 2.0, so 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
