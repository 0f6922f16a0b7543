/*
 * Watches connectivity broadcasts and shows a warning dialog while neither the mobile nor the
 * Wi-Fi network reports connected, and hides it again once either one does. The dialog is built on
 * the first broadcast using that broadcast's context, then reused by this receiver instance, so
 * later broadcasts only toggle whether it is visible.
 */
package fenrolix.com.taxilibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import fenrolix.com.taxilibrary.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private AlertDialog mDialog;

    @Override
    public void onReceive(final Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Built only once, so its title, message and button labels come from the first context's
        // resources.
        if(mDialog == null) {
            mDialog = new AlertDialog.Builder(context).
                    setTitle(context.getResources().getString(R.string.text_warning)).setMessage(context.getResources().getString(R.string.text_warning_net)).
                    setPositiveButton(context.getResources().getString(R.string.text_now_start), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On every API level, the button opens the data roaming settings
                            // screen from the receiver's context.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                context.startActivity(new Intent(
                                        Settings.ACTION_DATA_ROAMING_SETTINGS));
                            } else {
                                context.startActivity(new Intent(
                                        Settings.ACTION_DATA_ROAMING_SETTINGS));
                            }
                        }
                    }).
                    setNegativeButton(context.getResources().getString(R.string.text_warning_cancel), null).create();
            // Not cancelable, so back presses and outside taps cannot close it; only its buttons
            // or a reconnect hide it.
            mDialog.setCancelable(false);
        }
        // Either network being connected counts as online, and a null NetworkInfo counts as not
        // connected.
        if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())){
            if(mDialog != null) {
                // A failure of dismiss or show is printed and swallowed, so onReceive still
                // returns normally.
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else{
            // Skips show when the dialog is already visible, so repeated offline broadcasts do not
            // call it again.
            if(!mDialog.isShowing()) {
                try {
                    mDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }
}
