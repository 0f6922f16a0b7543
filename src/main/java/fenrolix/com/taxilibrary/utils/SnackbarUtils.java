/*
 * Builds a long-duration Snackbar for a view without showing it; the caller must call show().
 */
package fenrolix.com.taxilibrary.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    public static Snackbar Long(View view, String message) {
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG);
    }
}
