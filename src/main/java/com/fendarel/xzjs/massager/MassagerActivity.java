/*
 * Hosts the massager screen and prepares Bluetooth for it. onCreate adds MassagerFragment5, pairs
 * it with a MassagerPresenter, listens for Bluetooth state broadcasts, sets up BLE when Bluetooth
 * is already on, makes sure BleService is running and bound, and requests location, scan and
 * storage permissions when any of the first three is missing. initBle is reached from three paths:
 * Bluetooth already enabled, the first requested permission granted, or the enable prompt
 * returning OK. When Bluetooth turns off, the fragment is reset and a dialog offers to turn it
 * back on or leave the screen.
 */
package com.fendarel.xzjs.massager;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.LocationClient;
import com.ixreno.ble.BleService;
import com.clj.fastble.BleManager;
import com.fendarel.xzjs.MainActivity;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.service.ServiceUtils;
import com.fendarel.xzjs.util.BluetoothUtil;
import com.fendarel.xzjs.util.ClientManager;
import com.fendarel.xzjs.util.LeProxy;
import com.fendarel.xzjs.util.StatusBarUtil;

import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * Description  ${按摩主页}
 */
public class MassagerActivity extends AppCompatActivity {
    /**
     * The hosted view; the Bluetooth state receiver calls initState on it when Bluetooth turns
     * off.
     */
    private MassagerFragment5 fragment;
    public static final String TAG = MassagerActivity.class.getSimpleName();
    private LocationClient mLocationClient;
    private MyApplication.MyLocationListener mMyLocationListener;
    private MassagerContract.Presenter mMassagerPresenter;
    private Context mContext;
    private Intent service;
    private BleManager bleManager;

    /**
     * On connection the binder is handed to LeProxy; onCreate binds only while LeProxy returns no
     * service.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected()");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            LeProxy.getInstance().setBleService(service);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massager);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_massage_title));
        mContext = this;
        fragment = new MassagerFragment5();
        FragmentManager fragmentManager = getFragmentManager();
        // Added through the framework FragmentManager into the content container of
        // activity_massager.
        fragmentManager.beginTransaction().add(R.id.content, fragment).commit();
        // The presenter is built with the fragment as its view.
        mMassagerPresenter = new MassagerPresenter(fragment);

        IntentFilter prefilter = new IntentFilter();
        prefilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance.
        registerReceiver(mBleReceiver, prefilter);

        // BLE is set up here only if Bluetooth is already on; otherwise setup waits for the
        // permission result or the enable prompt.
        boolean enable = BluetoothUtil.checkBtEnable(this);
        if (enable) {
            initBle();
        }

        // The service is started and bound on the application context, so neither call is tied to
        // this activity's lifetime; the running check compares against the BleService class name.
        service = new Intent(MyApplication.getmContext(), BleService.class);
        if (!ServiceUtils.isServiceWork(mContext, "com.ixreno.ble.BleService")) {
            MyApplication.getmContext().startService(service);
        }
        if (LeProxy.getInstance().getmBleService() == null) {
            MyApplication.getmContext().bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        }

        // If any of the first three permissions is missing, all four entries of permission are
        // requested together under code 30000.
        if (ContextCompat.checkSelfPermission(mContext, permission[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, permission[1]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, permission[2]) != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(this, permission, 30000);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 30000) {
            // Only the first result, fine location, decides whether BLE is set up after the
            // request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initBle();
            }
        } else if (requestCode == 40000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == 50000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == 60000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBleReceiver);
        // Clears the application-wide selection flag when this screen is destroyed.
        MyApplication.setIsSelected(false);
    }

    private BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra yields 0, which matches none of the cases and falls to
                    // default.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("------------", "TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("--------------", "STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("---------------", "STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("----------------", "STATE_OFF");
                            // initState runs before the dialog is shown, and is skipped if the
                            // fragment field is null.
                            if (fragment != null) {
                                fragment.initState();
                            }


                            // Not cancelable, so the user must choose: OK calls checkBtEnable on
                            // this activity again, Cancel finishes the activity.
                            AlertDialog dialog = new AlertDialog.Builder(mContext)
                                    .setCancelable(false)
                                    .setTitle(getResources().getString(R.string.tips_title))
                                    .setMessage(getResources().getString(R.string.ble_close_tip))
                                    .setPositiveButton(getResources().getString(R.string.tips_sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            BluetoothUtil.checkBtEnable((Activity) mContext);

                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).create();
                            dialog.show();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The enable-Bluetooth prompt: cancel closes the screen, and OK goes on to set up BLE.
        if (requestCode == BluetoothUtil.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                initBle();
            }
        }

    }

    /**
     * Order matters: the checks in onCreate use the first three entries, and the grant result at
     * index 0 gates BLE setup.
     */
    String[] permission = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * The Back key is consumed and opens MainActivity instead of finishing this activity; the
     * single-task launch mode brings this same screen back when it is opened again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onback() {
        Intent i = new Intent(mContext, MainActivity.class);
        startActivity(i);

    }

    private void initBle() {
        bleManager = new BleManager(mContext);
        // On a device without BLE support the activity is finished and nothing else is set up.
        if (!bleManager.isSupportBle()) {
            ToastUtils.showLong("您的手机不支持蓝牙4.0");
            finish();
            return;
        }
        // Turns Bluetooth on through BleManager, then initialises ClientManager with this
        // activity.
        bleManager.enableBluetooth();
        ClientManager.init(mContext);

    }


}
