/*
 * Runs as an Android service that scans for Bluetooth LE devices, connects to one over GATT,
 * enables notifications and writes hex commands, reporting each step to the app through local
 * broadcasts. Control moves from startLeScan, which broadcasts DEVICE_SCAN for devices whose name
 * starts with "IM", to a caller-chosen connect, then through MyGattCallback: connection starts
 * service discovery, discovery stores the write characteristic and enables notifications, and only
 * then can send or sendComm write. One Handler holds both the 15 s scan and connect timeouts, so
 * clearing it cancels both. Batch writes are chained from the write-complete callback, one write
 * at a time.
 */
package com.fendarel.xzjs.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixreno.api.DataUtil;
import com.fendarel.xzjs.util.BleUUIDS;
import com.fendarel.xzjs.util.MyLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyBleService extends Service {

    private Context mContext;

    public MyBleService() {
    }

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner scanner;
    /**
     * Handler() binds to the looper of the thread that creates the service; both timeout runnables
     * are queued here, and every removeCallbacksAndMessages(null) in this class cancels all of
     * them at once.
     */
    private Handler mHandler = new Handler();
    private Runnable scanRunnable;
    private Runnable connectRunnable;
    private BluetoothGattCallback gattCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BluetoothGatt mBluetoothGatt;
    private String address;

    private UUID serUUID = BleUUIDS.SM_PRIMARY_SERVICE;
    /**
     * Index 1 of SM_CHARACTERS is the characteristic that notifications are enabled on, while
     * index 0 below is the one written to.
     */
    private UUID charUuid = BleUUIDS.SM_CHARACTERS[1];
    private UUID writeUuid = BleUUIDS.SM_CHARACTERS[0];

    private BluetoothGattCharacteristic mCharacteristic;

    /**
     * Queue for batch writes: filled with 100 default commands by initData and replaced wholesale
     * by sendComm.
     */
    private List<String> datas = new ArrayList<>();
    private boolean isSendComm = false;


    /**
     * Batch counter, starting at 1 and post-incremented by sendComm, so the first batch logs 1 and
     * its TIME message reports 2.
     */
    private int commIndex = 1;
    private long startTime;

    /**
     * True from connect until the link comes up or the connect timeout fires; only while it is
     * true does a dropped connection trigger a retry.
     */
    private boolean isRepeat = false;

    /**
     * Position of the next batch item to write; sendComm sets it to 1 because item 0 is written
     * directly there.
     */
    private int index = 0;
    private boolean isConnect = false;

    private int connRepeat = 0; //用于连接重连
    private int discoverRepeat = 0; //用于发现服务重连

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind returns a new binder, but getService on any of them yields this same service
        // instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        gattCallback = new MyGattCallback();

        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String name = device.getName();
                MyLogUtil.e("scan   ", "名称：" + name + "          address:" + device.getAddress() + "   rssi: " + rssi);

                //只处理名称以IM开头的设备
                if (name != null && name.startsWith("IM")) {
                    // Clearing the handler on a matching device cancels the pending scan timeout,
                    // so SCAN_FAIL is not broadcast later; the scan itself keeps running until
                    // stopScan or connect stops it.
                    mHandler.removeCallbacksAndMessages(null);
                    searchDevice(device);
                }
            }
        };
        // Scan timeout armed by startScan and startLeScan: after 15 s it broadcasts SCAN_FAIL and
        // stops the LE scan.
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogUtil.e("扫描结束");
                mHandler.removeCallbacksAndMessages(null);
                Intent in = new Intent();
                in.setAction("SCAN_FAIL");
                in.putExtra("SCAN_FAIL", "扫描超时");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);

                MyBleService.this.bluetoothAdapter.stopLeScan(MyBleService.this.leScanCallback);
            }
        };
        initData();
        // Connect timeout armed by connect: it resets isRepeat and connRepeat so that a later
        // disconnect callback takes the non-retry branch and closes the GATT.
        connectRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogUtil.e("连接超时");
                mHandler.removeCallbacksAndMessages(null);
                Intent in = new Intent();
                in.setAction("CONNECT_FAIL");
                in.putExtra("CONNECT_FAIL", "连接超时");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
                isRepeat = false;
                connRepeat = 0;
            }
        };
    }

    private void initData() {
        // Builds 100 commands whose last two characters are the zero-padded index, e.g. i=7 gives
        // "07" and i=42 gives "42"; indices stay at or below 99, so two digits always suffice.
        for (int i = 0; i < 100; i++) {
            datas.add("000000000000FF00FF00FF00FF00FF00FF00FF" + (i <= 9 ? "0" + i : i));
        }
    }

    private void searchDevice(BluetoothDevice device) {
        Intent in = new Intent();
        in.setAction("DEVICE_SCAN");
        // The BluetoothDevice is Parcelable, so the receiver gets the device itself under the
        // extra key DEVICE_SCAN.
        in.putExtra("DEVICE_SCAN", device);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
    }

    public void stopScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);

    }


    class MyGattCallback extends BluetoothGattCallback { //与蓝牙连接对应

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            MyLogUtil.e("连接状态", "status " + status + "       newState " + newState);
            // On connect: reset retry state, cancel the connect timeout, report success with the
            // stored address, then start service discovery, whose result arrives in
            // onServicesDiscovered.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                connRepeat = 0;
                isConnect = true;
                isRepeat = false;
                mHandler.removeCallbacksAndMessages(null);
                updateBroadcast("CONNECT_SUCCESS", address);
                MyLogUtil.e("连接成功      " + mBluetoothGatt.discoverServices()); //发现服务
            } else {
                // connRepeat is not reset by connect, so it counts across retries: failures move
                // it 0→1→2→3, each retry reposting the 15 s timeout, and the fourth failure falls
                // to the else branch.
                if (isRepeat && !isConnect && connRepeat < 3) { //发生重连情况
                    MyLogUtil.e("myble连接" + connRepeat + "次");
                    connRepeat++;
                    connect(address);
                } else {
                    connRepeat = 0;
                    MyLogUtil.e("myble断开连接");
                    updateBroadcast("CONNECT_FAIL", "连接断开");
                    // Closing and clearing the GATT here makes send(String) return false until a
                    // new connect.
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                isConnect = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            MyLogUtil.e("onServicesDiscovered :status--> " + status);

            if (status == BluetoothGatt.GATT_SUCCESS) {//发现服务成功

                isConnect = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //请求高优先级连接
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    }
                }

                BluetoothGattService service = gatt.getService(serUUID);
                // mCharacteristic is the write characteristic used by every send; it is only set
                // here, so sends before a successful service discovery are refused.
                mCharacteristic = service.getCharacteristic(writeUuid);

                updateBroadcast("GATT_SERVICE_DISCOVERED", "服务发现成功");
                MyLogUtil.e("服务发现成功");
                MyBleService.this.enableNotification(serUUID, charUuid);
            } else if (discoverRepeat < 3) {
                discoverRepeat++;
                mBluetoothGatt.discoverServices(); //发现服务
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            MyLogUtil.e("onCharacteristicWrite      " + gatt.getDevice().getAddress() + "    " + isSendComm + "      \r\n   [  " + DataUtil.byteArrayToHex(characteristic.getValue()) + " ]");
            updateBroadcast("WRITE", DataUtil.byteArrayToHex(characteristic.getValue()));

            // Each completed write starts the next one, keeping a single write in flight. With a
            // 3-item batch: item 0 sent by sendComm (index 1), then items 1 and 2 from here (index
            // 3), and the next callback sees index == size and ends the batch.
            if (isSendComm && index < datas.size()) {
                send(datas.get(index));
                index++;
            } else if (isSendComm && index == datas.size()) {
                isSendComm = false;

                // Elapsed milliseconds are divided by 1000.0 to give seconds, e.g. 2500 ms becomes
                // "2.5s".
                String msg = "耗时" + (System.currentTimeMillis() - startTime) / 1000.0 + "s     次数" + commIndex;
                updateBroadcast("TIME", msg);
                Log.e("-----", msg);
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Any incoming notification also marks the link as connected, which lets send(String)
            // proceed.
            isConnect = true;
            MyLogUtil.e("onCharacteristicChanged      " + gatt.getDevice().getAddress() + "     \r\n    [ " + DataUtil.byteArrayToHex(characteristic.getValue()) + " ]");
            updateBroadcast("NOTIFY", DataUtil.byteArrayToHex(characteristic.getValue()));
        }
    }

    private void updateBroadcast(String key, String msg) {
        MyLogUtil.e("发送通知--" + msg);
        Intent gattIn = new Intent();
        gattIn.setAction(key);
        // The extra key equals the action, so receivers read the payload under the same string
        // they filtered on.
        gattIn.putExtra(key, msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(gattIn);
    }

    /**
     * 开始扫描---
     */
    public void startScan() {
        MyLogUtil.e("扫描开始");
        // Only arms the 15 s scan timeout; no scan is started here, so SCAN_FAIL arrives after 15
        // s unless the handler is cleared first.
        mHandler.postDelayed(scanRunnable, 15 * 1000);


    }

    /**
     * 开始扫描---
     */
    public void startLeScan() {
        MyLogUtil.e("扫描开始");

        updateBroadcast("START_SCAN", "");
        mHandler.postDelayed(scanRunnable, 15 * 1000);
        // The UUID filter limits results to devices advertising the primary service; the "IM" name
        // check in the callback narrows them further.
        bluetoothAdapter.startLeScan(new UUID[]{serUUID}, leScanCallback);

    }

    /**
     * 与设备连接
     *
     * @param address
     */
    public void connect(String address, boolean isAutoConnect) {
        index = 0;
        isRepeat = true;
        discoverRepeat = 0;
        this.address = address;
        // Clears every pending timeout, including a scan timeout, before arming the connect
        // timeout, so a late SCAN_FAIL cannot follow a connect.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(connectRunnable, 15 * 1000);
        bluetoothAdapter.stopLeScan(leScanCallback);
        bluetoothAdapter.cancelDiscovery();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // The previous GATT client is closed before a new one is opened, so at most one is held.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(mContext, isAutoConnect, gattCallback);
    }

    public void connect(String address) {
        connect(address, false);
    }

    /**
     * 发送字节码
     *
     * @param data
     */
    public boolean send(byte[] data) {
        // Unlike send(String), this performs no checks and needs service discovery to have set
        // mCharacteristic and a live mBluetoothGatt.
        mCharacteristic.setValue(data);
        return mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    /**
     * The list must be non-empty because item 0 is read directly; the returned value reflects only
     * that first write, later ones being driven by onCharacteristicWrite.
     */
    public boolean sendComm(List<String> data) {

        MyLogUtil.e("初始化---" + commIndex++);
        startTime = System.currentTimeMillis();
        isSendComm = true;
        datas.clear();
        datas.addAll(data);
        index = 1;
        return send(datas.get(0));
    }

    /**
     * 发送十六进制命令
     *
     * @param str
     * @return
     */
    public boolean send(String str) {

        // Writes are refused unless a connection or notification has been seen and the write
        // characteristic has been found; isConnect is also set from outside through setConnect.
        if (!isConnect || mCharacteristic == null) {
            return false;
        }

        // Spaces are dropped before conversion, so "0A 1B" becomes "0A1B".
        String inputStr = str.replace(" ", "");

        mCharacteristic.setValue(DataUtil.hexToByteArray(inputStr));
        if (mBluetoothGatt == null) {
            return false;
        }
        return mBluetoothGatt.writeCharacteristic(mCharacteristic);
    }

    /**
     * 通过address断开连接
     *
     * @param address
     */
    public void disconnect(String address) {
        // Without a GATT (never connected, or the link already ended) there is nothing to end.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    private String getDeviceName(byte[] scanRecord) {
        String str = DataUtil.byteArrayToHex(scanRecord);
        // indexOf returns -1 when the marker is absent, which makes substring start before the
        // string and throw.
        int index = str.indexOf("49 4D 30 37");
        String sub = str.substring(index, index + 32);
        Log.e("截取", sub);
        StringBuilder sb = new StringBuilder();
        String sbStr[] = sub.split(" ");
        for (int i = 0; i < sbStr.length; i++) {
            sb.append(String.valueOf((char) Integer.parseInt(sbStr[i], 16)));
        }
        Log.e("名称", "" + sb.toString());

        return sb.toString();
    }

    public class LocalBinder extends Binder {
        public MyBleService getService() {
            return MyBleService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    /**
     * 将蓝牙设置为Notity模式
     *
     * @param serUuid
     * @param charUuid
     * @return
     */
    public boolean enableNotification(UUID serUuid, UUID charUuid) {

        // Requires a connected GATT whose services are already discovered; it is called from
        // onServicesDiscovered for that reason.
        BluetoothGattService service = mBluetoothGatt.getService(serUuid);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
        // Turns on local delivery, then writes the CCCD so the device starts notifying.
        boolean res = mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        // Without the descriptor only local delivery is enabled; the return value reports
        // setCharacteristicNotification, not the descriptor write.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }

        MyLogUtil.e("enableNotification", "        " + res);

        return res;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Lets callers override the flag that send(String) checks before writing.
     */
    public void setConnect(boolean connect) {
        isConnect = connect;
    }

}
