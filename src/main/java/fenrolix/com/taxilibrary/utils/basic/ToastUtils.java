/*
 * Shows toasts from any thread, using the Application given to init.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Application mContext;
    /**
     * Bound to the main looper when the class loads, so posts from worker threads run on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        mContext = application;
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        // The resource string is resolved on the calling thread before any hand-off.
        show(mContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // On the main thread the toast is shown at once; on any other thread it is posted, since
        // Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, duration).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, duration).show();
                }
            });
        }
    }
}
