/*
 * Runs a Bluetooth LE massager session: it scans for a device whose name contains "IM", connects
 * through LeProxy, and once the connection is reported ready writes a program and counts down
 * forty seconds. The program is a comma-separated list of decimal values from the start intent or
 * a "MASSAGE_DATA" broadcast; initData turns it into hex strings and sendDatas writes them twenty
 * per packet. Progress travels as EventBus events, some posted here and some by MassageReceiver,
 * and onEvent moves the flow from found device to connect to program send.
 */
package com.fendarel.xzjs.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixreno.api.DataUtil;
import com.ixreno.ble.BleService;
import com.fendarel.xzjs.receiver.MassageReceiver;
import com.fendarel.xzjs.util.BleUUIDS;
import com.fendarel.xzjs.util.LeProxy;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.fendarel.xzjs.util.eventbus.EventType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class MassagerService extends Service {

    public static final String TAG = MassagerService.class.getSimpleName();

    private BluetoothAdapter mBluetoothAdapter;
    private String address;
    private String data;
    private int length;
    /**
     * After initData, one hex string per program value, zero-padded to at least two digits.
     */
    private String[] split;
    private int num;
    /**
     * Counts every send call, including empty ones; only the isRsp path logs it.
     */
    private int count;


    private LeProxy mLeProxy;
    /**
     * Hands BleService's binder to LeProxy once the bind started in initBle completes.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder services) {
            mLeProxy.setBleService(services);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected()");
        }
    };
    /**
     * Kept apart from mHandler so that removeCallbacksAndMessages(null) in the scan callback
     * clears only the scan timeout, not the countdown.
     */
    private Handler scanHandler = new Handler();
    /**
     * Posted ten seconds after a scan starts; it stops the scan, and code 65555 reports that no
     * matching device was seen in time.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            EventBusEvent<String> events = new EventBusEvent<String>(EventType.TYPE_MASSAGER_NO_DEVICE);
            EventBusUtil.sendEvent(events);
        }
    };
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            String deviceName;
            String deviceAddress;
            deviceName = device.getName();
            deviceAddress = device.getAddress();

            Log.e("onLeScan------", "  name " + deviceName + "  getAddress  " + deviceAddress + "    " + rssi + "    " + scanRecord);
            // The first device whose name contains "IM" cancels the timeout and posts its address
            // as 65556, which stops the scan.
            if (deviceName != null) {
                if (deviceName.contains("IM")) {
                    scanHandler.removeCallbacksAndMessages(null);
                    EventBusEvent<String> events = new EventBusEvent<String>(65556);
                    events.setData(deviceAddress);
                    EventBusUtil.sendEvent(events);
                }
            }
        }
    };
    /**
     * Message 0 is one countdown tick; results are sent sticky so a later subscriber still gets
     * the latest value.
     */
    private Handler mHandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                // Once time has reached zero, the countdown stops and 65541 is posted once.
                if(time<=0){
                    mHandler.removeCallbacks(timeDownRunnable);
                    EventBusEvent<Long> event = new EventBusEvent<>(EventType.TYPE_MASSAGER_END);
                    EventBusUtil.sendStickyEvent(event);
                    return;
                }
                time--;
                EventBusEvent<Long> event = new EventBusEvent<>();
                event.setCode(EventType.TYPE_MASSAGER_TIME);
                // Remaining time goes out in milliseconds: from 40 the first tick posts 39000, and
                // the forty-first tick, finding 0, posts the end instead.
                event.setData(time*1000);
                EventBusUtil.sendStickyEvent(event);
            }
        }
    };
    private String datas;
    private Runnable timeDownRunnable;
    private long time = 40;

    public void onCreate() {
        super.onCreate();
        // initBle registers this service with EventBus and prepares LeProxy and the adapter before
        // the receivers that feed them are registered.
        initBle();
        initReceiver();
    }

    private MassageReceiver massageReceiver;
    private BroadcastReceiver broadcastReceiver;

    private void initReceiver() {
        massageReceiver = new MassageReceiver();
        // LeProxy's local broadcasts go to MassageReceiver, which reposts them as EventBus events
        // that onEvent receives.
        LocalBroadcastManager.getInstance(this).registerReceiver(massageReceiver, LeProxy.makeFilter());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MASSAGE_DATA");
        // A "MASSAGE_DATA" broadcast writes its program straight away to the address already
        // stored, skipping the scan and connect steps.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String massager_data = intent.getStringExtra("MASSAGE_DATA");
                setData(massager_data);
            }
        };
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

    }

    public IBinder onBind(Intent intent) {
        return null;
    }


    public int onStartCommand(Intent intent, int flags, int startId) {

        // a sticky restart delivers a null intent
        if (intent != null) {
            datas = intent.getStringExtra("MASSAGER_PROGRAM_DATA");
        }

        startScan();
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    private void startScan() {
        // With a device already connected, scanning is skipped and the connect event goes out with
        // the stored address, making onEvent send the program.
        List<BluetoothDevice> connectedDevices = mLeProxy.getConnectedDevices();
        if (connectedDevices != null && connectedDevices.size() > 0) {
            EventBusEvent<String> event = new EventBusEvent<>(EventType.TYPE_MASSAGER_CONNECT);
            event.setData(address);
            EventBusUtil.sendEvent(event);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // If no matching device is found within ten seconds, scanRunnable ends the scan.
            scanHandler.postDelayed(scanRunnable, 10 * 1000);
        }

    }

    private void initBle() {
        EventBusUtil.register(this);
        mLeProxy = LeProxy.getInstance();
        mLeProxy.setType(LeProxy.TYPE_MASSAGER);
        // BIND_AUTO_CREATE creates BleService if it is not running; the binder arrives later in
        // mConnection.
        bindService(new Intent(this, BleService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Reposts itself every second until the countdown reaches zero; each setData restarts the
        // one chain.
        timeDownRunnable = new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                mHandler.postDelayed(this,1000);
            }
        };
        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();

    }

    private void sendLevel(long progress) {
        String hexProgress = Long.toHexString(progress);
        send(address, hexProgress, false);

    }

    /**
     * Example: 45 values give num 3, and the packets hold values 0 to 19, 20 to 39 and 40 to 44,
     * since indexes past length - 1 are skipped. After every third packet the calling thread
     * sleeps 150 ms; from onEvent that is the main thread.
     */
    private void sendDatas() {
        for (int i = 0; i < num; i++) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = i * 20; j < (i + 1) * 20; j++) {
                if (j <= length - 1) {
                    stringBuilder.append(split[j]);
                }
            }
            send(address, stringBuilder.toString(), false);
            if ((i+1)%3 ==0){
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        // A new program replaces the countdown of the one before.
        mHandler.removeCallbacks(timeDownRunnable);
        time = 40;
        mHandler.post(timeDownRunnable);

    }

    /**
     * Empty input is counted but not written. isRsp true writes through sendNoRsp and logs; false,
     * the case for every caller here, writes through send.
     */
    private void send(String address, String inputStr, boolean isRsp) {
        mLeProxy.setDecode(false);
        count++;
        if (inputStr.length() > 0) {
            byte[] data = DataUtil.hexToByteArray(inputStr);
            if (isRsp) {
                mLeProxy.sendNoRsp(address, BleUUIDS.SM_PRIMARY_SERVICE, BleUUIDS.SM_CHARACTERS[0], data);
                MyLogUtil.e("-----------", inputStr + " -> " + DataUtil.byteArrayToHex(data) + "      address  " + address + "     ---->  次数  " + count);
            } else {
                mLeProxy.send(address, BleUUIDS.SM_PRIMARY_SERVICE, BleUUIDS.SM_CHARACTERS[0], data, false);
            }
        }

    }

    /**
     * 65556 (device found) connects to it; 65553 (connected and discovered) sends the program of
     * the start extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEvent event) {
        if (event.getCode() == 65556) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            setAddress((String) event.getData());
        } else if (event.getCode() == EventType.TYPE_MASSAGER_CONNECT) {
            setData(datas);
        }
    }

    public void setAddress(String address) {
        // The address is stored before connecting so that later writes target this device; the
        // connect result is only logged.
        this.address = address;
        boolean connect = mLeProxy.connect(address, false);
        MyLogUtil.e("connect         " + connect);
    }

    /**
     * data must be a comma-separated list of decimal integers; a null string or a token
     * Integer.parseInt rejects throws before anything is sent.
     */
    public void setData(String data) {
        this.data = data;
        initData();
        sendDatas();
    }

    private void initData() {
        split = data.split(",");
        length = split.length;
        for (int i = 0; i < length; i++) {
            // Each value becomes lowercase hex with at least two digits, e.g. "5,255,16" gives
            // "05", "ff", "10".
            String hexStr = Integer.toHexString(Integer.parseInt(split[i]));
            if (hexStr.length() < 2) {
                hexStr = "0" + hexStr;
            }
            split[i] = hexStr;
        }
        // Rounds up: 20 values give one packet, 21 give two.
        num = length / 20;
        if (length % 20 != 0) {
            num++;
        }

    }

    public void onDestroy() {
        // Undoes each registration, bind and pending callback set up in onCreate and startScan.
        super.onDestroy();
        EventBusUtil.unRegister(this);
        unbindService(mConnection);
        mHandler.removeCallbacks(timeDownRunnable);
        scanHandler.removeCallbacks(scanRunnable);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(massageReceiver);
        unregisterReceiver(broadcastReceiver);
    }

    private static MassagerService instance;

}
