/*
 * Runs one time-limited Bluetooth LE scan through a single shared instance, plus static helpers
 * for the permission, location and Bluetooth checks a scan depends on. startScan stores the
 * listener and calls scan(true). Below Lollipop that uses the legacy adapter API, otherwise
 * BluetoothLeScanner, and in both cases it sets the scanning flag and posts ScanTimeoutTask five
 * seconds out. Either that task or stopScan calls scan(false), which cancels the pending timeout,
 * stops the platform scan and reports onScanStop. The scanning flag is the only state both paths
 * share, so a start while scanning and a stop while idle do nothing.
 */
package com.ixreno.ble.scan;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

/**
 * Scans for Bluetooth LE devices.
 */
public final class LeScanner {

    private static LeScanner instance;

    /**
     * The instance is created on first use, and its no-argument Handler binds to the calling
     * thread's Looper, so the first call must come from a thread that has one, normally the main
     * thread.
     */
    private static LeScanner getInstance() {
        if (instance == null) {
            instance = new LeScanner();
        }
        return instance;
    }

    /**
     * Request code that requestEnableBluetooth passes to startActivityForResult; compare it in the
     * activity's onActivityResult to read the user's answer.
     */
    public static final int REQUEST_ENABLE_BT = 233;

    private Handler handler = new Handler();
    /**
     * True from a started scan until scan(false) runs; it keeps a second start from posting
     * another timeout or registering the callbacks twice.
     */
    private boolean scanning;

    private Runnable stopScanTask;
    OnLeScanListener listener;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;

    private LeScanner() {
        stopScanTask = new ScanTimeoutTask(this);
        leScanCallback = new LegacyScanCallback(this);
        scanCallback = new ScanResultCallback(this);
    }

    /**
     * Starts only when enable is true, Bluetooth is on and no scan runs, and stops only when
     * enable is false and a scan runs; every other case returns without any listener callback, so
     * a start with Bluetooth off gives the listener nothing.
     */
    final void scan(boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (enable && bluetoothAdapter.isEnabled()) {
                if (!scanning) {
                    scanning = true;
                    // The timeout is armed before the scan starts: startScan at 0 ms ends through
                    // ScanTimeoutTask at 5000 ms unless stopScan comes first.
                    handler.postDelayed(stopScanTask, 5000);
                    bluetoothAdapter.startLeScan(leScanCallback);
                    if (listener != null) {
                        listener.onScanStart();
                    }
                }
            }
            if (!enable) {
                if (scanning) {
                    // Cancelling the pending timeout keeps a stale ScanTimeoutTask from stopping a
                    // later scan that starts within the same five seconds.
                    handler.removeCallbacks(stopScanTask);
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    scanning = false;
                    if (listener != null) {
                        listener.onScanStop();
                    }
                }
            }
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (enable && bluetoothAdapter.isEnabled()) {
                if (!scanning) {
                    scanning = true;
                    handler.postDelayed(stopScanTask, 5000);
                    BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                    // Balanced mode with report delay 0 delivers each advertisement to
                    // onScanResult at once instead of in batches.
                    ScanSettings settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                            .setReportDelay(0)
                            .build();
                    // A null filter list means every advertising device is reported.
                    scanner.startScan(null, settings, scanCallback);
                    if (listener != null) {
                        listener.onScanStart();
                    }
                }
            }
            if (!enable) {
                if (scanning) {
                    handler.removeCallbacks(stopScanTask);
                    BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                    // getBluetoothLeScanner returns null once Bluetooth is off, so the platform
                    // stop may be skipped, but the flag and listener are still reset.
                    if (scanner != null) {
                        scanner.stopScan(scanCallback);
                    }
                    scanning = false;
                    if (listener != null) {
                        listener.onScanStop();
                    }
                }
            }
        }
    }

    /**
     * Whether has {@link android.Manifest.permission#ACCESS_FINE_LOCATION} permission.
     *
     * @param context Context.
     * @return True if has permission.
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean hasFineLocationPermission(Context context) {
        return PermissionChecker.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Whether GPS is enabled.
     *
     * @param context Context.
     * @return True if GPS enabled.
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isLocationEnabled(Context context) {
        // Only the GPS provider is checked, so a device with only network location switched on
        // reports false.
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Request to enable Bluetooth device.
     *
     * @param activity Activity for receiving results.
     */
    @SuppressWarnings("WeakerAccess")
    public static void requestEnableBluetooth(Activity activity) {
        Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(requestBluetoothOn, REQUEST_ENABLE_BT);
    }

    /**
     * Open the location source settings to enable GPS.
     *
     * @param activity Activity used to open the settings.
     */
    @SuppressWarnings("WeakerAccess")
    public static void requestEnableLocation(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Start this application's {@link android.provider.Settings#ACTION_APPLICATION_DETAILS_SETTINGS}
     * activity.
     *
     * @param activity Activity used to open the settings.
     */
    @SuppressWarnings("WeakerAccess")
    public static void startAppDetailsActivity(Activity activity) {
        Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's own details page.
        detailsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(detailsIntent);
    }

    /**
     * Starts a scan that stops by itself after five seconds.
     */
    public static void startScan(OnLeScanListener listener) {
        // Replaces the listener even while a scan runs; scan(true) then returns without
        // onScanStart, and ScanResultCallback reads the field each time it fires, so the running
        // scan reports to the new listener.
        getInstance().listener = listener;
        getInstance().scan(true);
    }

    /**
     * Does nothing when no scan is running.
     */
    public static void stopScan() {
        getInstance().scan(false);
    }

}
