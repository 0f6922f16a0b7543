package com.fendarel.xzjs.massager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.littlejie.circleprogress.DialProgress;
import com.fendarel.xzjs.BuildConfig;
import com.fendarel.xzjs.MainActivity;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.ADBean;
import com.fendarel.xzjs.bean.PositionBean;
import com.fendarel.xzjs.massager.command.Command;
import com.fendarel.xzjs.massager.help.MassagerHelpActivity;
import com.fendarel.xzjs.massager.model.DIYProgramBean;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.massager.program.ProgramActivity;
import com.fendarel.xzjs.receiver.BleConnectReceiver;
import com.fendarel.xzjs.service.MyBleService;
import com.fendarel.xzjs.service.ServiceUtils;
import com.fendarel.xzjs.util.ClientManager;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.QQUtils;
import com.fendarel.xzjs.util.TimeUtil;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.fendarel.xzjs.util.thread.MassagerUseThread;
import com.fendarel.xzjs.view.CountDownTextView;
import com.fendarel.xzjs.view.MassagerDeviceListPopupWindow;
import com.fendarel.xzjs.view.RedBagPopupWindow;
import com.fendarel.xzjs.view.adview.VerticalADView;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MassagerFragment5 extends BaseFragment implements MassagerContract.View {

    /**
     * Request code used when the program label opens ProgramActivity. mContext starts that
     * activity, so its result goes to the hosting activity and not to this fragment.
     */
    private int REQUEST_CODE = 4096, RESULT_CODE = 4097;
    private TextView mTvLevelName;
    private TextView mTvLevel;
    private ImageView mIvSub;
    private ImageView mIvPlus;
    private ImageView mIvBattery;
    private ImageView mIvDisconnect;
    private TextView mTvDisconnect;
    private TextView tvTest;
    private TextView tv_symptoms;
    private ImageView iv_use;
    private LinearLayout llNoProgram;
    private LinearLayout mLlStart;
    private LinearLayout mLlLevel;

    private CountDownTextView countDownTextView;
    private DialProgress mDialProgress;
    private MassagerContract.Presenter mPresenter;

    private MassagerDeviceListPopupWindow mDeviceListPopupWindow;

    /**
     * 分类，默认是0
     */
    private int level = 0, category = 0, nameFlag = 0, refId = 0;
    /**
     * 按摩所需时间，单位：秒 默认是-1
     */
    private float time = -1;

    private LinearLayout mLlBatteryDeviceState;
    private LinearLayout mLlTime;
    private ImageView mIvPlay;
    private TextView mTvStartUse;
    private TextView mTvDeviceConnect;
    private String connectErrStr;
    private String connectStr;
    private String startUse;
    private String continueStr;
    private String tipsPause;
    private BluetoothAdapter mBluetoothAdapter;
    private androidx.appcompat.app.AlertDialog powerDialog;

    private int SCAN_TIME = 15;
    /**
     * Set back to 0 wherever scanRunnable is removed, so each new scan gets the full count of
     * ticks before it times out.
     */
    private int scanCount = 0;
    /**
     * Counts one-second ticks posted by scanRunnable; SCAN_TIME is in ticks, so the timeout
     * arrives after 15 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                scanCount++;
                if (scanCount >= SCAN_TIME) {
                    scanTimeOut();
                }
            }

        }
    };

    /**
     * Stops every scan path and hides the device list. When the scan was an auto-reconnect, the
     * session's countdown is ended and the session UI is also reset to disconnected.
     */
    private void scanTimeOut() {
        // With isScanTimeOut set, a later onError takes the branch that either rescans or fully
        // resets, instead of the plain reconnect-scan branch used before init.
        isScanTimeOut = true;
        handler.removeCallbacks(scanRunnable);
        scanCount = 0;
        mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mDeviceListPopupWindow.dismiss();
        dismissProgressDialog();
        ToastUtils.show(MyApplication.getmContext().getResources().getString(R.string.not_found_massager));
        if (isAutoConnect) {
            MyLogUtil.e("未扫描到设备---> " + isAutoConnect);
            countDownService.stop();
            isEnd = true;
            isPause = false;
            isAutoConnect = false;
            if (mTvDeviceConnect != null) {
                mTvDeviceConnect.setText(connectErrStr);
                mTvLevel.setText("0");
                mDialProgress.setValue(0);
                countDownTextView.setText("--:--");
            }
            mTvDisconnect.setVisibility(View.GONE);
            isConnect = false;
            setUse2Pause(false);
            mIvStartUse.setVisibility(View.VISIBLE);
            mLlLevel.setVisibility(View.GONE);
            setClickEnable(false);
        }
    }

    /**
     * Sends message 0 and reposts itself every 1000 ms, so the handler's tick counter drives the
     * scan timeout. It keeps running until some path calls removeCallbacks(scanRunnable).
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };
    private TextView tvProgram;
    private CountDownService countDownService;
    private String lastProgram;
    private int lastId;
    private int lastUse = 0;
    private boolean isFirstOpen = true;
    private String lastDevice;
    private Thread testThread;
    private MassagerUseThread useThread;


    /**
     * Rebuilds a session that outlived the view, but only when the countdown service is already
     * started and isConnect is true. It reloads the program's commands from preferences, using
     * 10001 as written by selectDiyProgram and 10002 as written by selectDefaultProgram, then
     * restores the saved level and the pause state.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            countDownService = ((CountDownService.CountDownBinder) service).getService();
            if (countDownService.isStart() && isConnect) {
                onProgramSelected(true);
                tvProgram.setText(lastProgram);
                if (lastUse == 10001) {
                    String json = PreferencesUtils.getString("MASSAGER_LAST_IINFOS");
                    getCommByJson(json);
                    getTimeByJson(json);
                } else if (lastUse == 10002) {
                    getCommById(lastId);
                }
                // isFirst stays true while setUse2Pause runs below, so that call neither resumes
                // the countdown nor sends pause commands. onLevelChange still resends the saved
                // level to the device, and only then is isFirst cleared.
                isFirst = true;
                level = PreferencesUtils.getInt("MASSAGER_LAST_LEVEL", 0);
                isUse = true;
                setClickEnable(true);
                isPause = countDownService.isPause();
                if (isPause) {
                    countDownTextView.setValue(PreferencesUtils.getLong("MASSAGER_PAUSE_TIME"));
                }

                mTvDeviceConnect.setText(connectStr);
                mTvDisconnect.setVisibility(View.VISIBLE);
                isCheckPower = true;
                mLlLevel.setVisibility(View.VISIBLE);
                mIvStartUse.setVisibility(View.GONE);
                isInit = true;
                setUse2Pause(!isPause);
                onLevelChange();
                isFirst = false;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Holds the service reference that every send uses. While isFirstOpen is set, the scan starts
     * as soon as the service is bound, so the last-used-device prompt can appear without a tap.
     */
    private ServiceConnection bleConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MyLogUtil.e("蓝牙service服务绑定");
            myBleService = ((MyBleService.LocalBinder) service).getService();
            if (isFirstOpen) {
                startScan();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * When the service has no connection, this clears the found-device list and starts the
     * service's LE scan. When the service is already connected, it skips scanning and goes
     * straight to onConnect with the stored address.
     */
    private void startScan() {
        if (!myBleService.isConnect()) {
            devices.clear();
            myBleService.startLeScan();
        } else {
            onConnect(address);
        }
    }

    /**
     * Called once init completes. The usage log needs a chosen mDevice and sends its address with
     * the colons removed. For DIY programs it also records diyId through the presenter.
     */
    private void saveLog() {
        if (mPresenter != null) {
            if (mDevice != null) {
                mPresenter.saveLog(category, nameFlag, refId,
                        mDevice.getAddress().replaceAll(":", ""),
                        mDevice.getName());
            }
            if (isDiy) {
                mPresenter.diyAdd(diyId);
            }
        }
    }

    /**
     * Maps the level to one of four labels: 0 to 9, 10 to 19, 20 to 34, and 35 and above. For
     * example, level 20 gets massage_power_3 and level 40 gets massage_power_4.
     */
    private String getLevelName(int value) {
        String s;
        if (value < 10) {
            s = getResources().getString(R.string.massage_power_1);
        } else if (value < 20) {
            s = getResources().getString(R.string.massage_power_2);
        } else if (value < 35) {
            s = getResources().getString(R.string.massage_power_3);
        } else {
            s = getResources().getString(R.string.massage_power_4);
        }
        return s;
    }

    /**
     * Updates the label, dial and number, and stores the level so that a restored session can
     * resend it. It then sends the matching wave power command.
     */
    private void onLevelChange() {
        mTvLevelName.setText(getLevelName(level));
        mDialProgress.setValue(level);
        mTvLevel.setText("" + level);
        PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
        sendLevel();
    }

    /**
     * The command is kept in lastLevelComm so that the WRITE branch of mReceive can recognise its
     * echo and make the plus and minus buttons clickable again.
     */
    private void sendLevel() {
        lastLevelComm = Command.getWavePowerCommand(level);
        send(address, lastLevelComm, false);
        LogUtil.save("", "发送强度指令", lastLevelComm);
    }

    /**
     * Every connect path, whether a list tap, the first-open prompt, auto mode or a reconnect
     * scan, goes through the activation check first.
     */
    private void onConnectDevice(String address) {
        checkJihuo(address);
    }

    //检查设备是否已激活，激活后再连接
    private void checkJihuo(final String address) {
        // The server is queried with the address stripped of colons. Code 1 caches true under the
        // address key and connects. Error code -49 caches false and shows the activation dialog,
        // and other error codes show the server message. A network failure falls back to the
        // cached flag, so a device that passed once can still connect offline.
        showProgressDialog("正在检测设备...");
        HttpService.getInstance().checkActivate(address.replaceAll(":", ""), new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgress();
                if (commonParams.getCode() == 1) {
                    PreferencesUtils.putBoolean(address, true);
                    showProgressDialog(getResources().getString(R.string.connecting));
                    myBleService.connect(address);
                } else {
                    showJiHuoDialog();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgress();
                if (commonParams.getCode() == -49) {
                    PreferencesUtils.putBoolean(address, false);
                    showJiHuoDialog();
                } else {
                    ToastUtils.show(commonParams.getErrorStr());
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgress();
                boolean isJihuo = PreferencesUtils.getBoolean(address, false);
                if (isJihuo) {
                    showProgressDialog(getResources().getString(R.string.connecting));
                    myBleService.connect(address);
                } else {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("该设备未激活或网络连接失败，请稍后使用！")
                            .setPositiveButton(getResources().getString(R.string.tips_sure), null)
                            .create().show();
                }
            }
        });
    }

    public void showJiHuoDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("该设备未激活，请激活后使用！")
                .setPositiveButton(getResources().getString(R.string.tips_sure), null)
                .create().show();
    }

    /**
     * Dispatches MyBleService's local broadcasts by action, using the action set that initFilter
     * registers in onCreate. CONNECT_SUCCESS only stores the address, and the session logic starts
     * on GATT_SERVICE_DISCOVERED.
     */
    BroadcastReceiver mReceive = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {


            switch (intent.getAction()) {
                case "DEVICE_SCAN": {
                    BluetoothDevice device = intent.getParcelableExtra("DEVICE_SCAN");
                    String name = device.getName();
                    // When MyApplication.isUseXiaomei() is true and the scan was not started by a
                    // tap, the first device reported is connected at once, skipping the list and
                    // the duplicate check.
                    if (MyApplication.isUseXiaomei() && !MyApplication.isClickForUser()) {
                        onConnectDevice(device.getAddress());
                        return;
                    }

                    // Devices are de-duplicated by address, so two massagers of the same name are
                    // both listed.
                    String address = device.getAddress();
                    for (MassagerDeviceListPopupWindow.Device de : devices) {
                        if (address.equals(de.getAddress())) {
                            return;
                        }
                    }
                    // On the first open only the device saved as MASSAGER_LAST_DEVICE is acted on:
                    // it brings up a yes/no dialog and stops the scan. Any other device found in
                    // this phase is neither listed nor connected.
                    if (isFirstOpen) {
                        if (PreferencesUtils.getString("MASSAGER_LAST_DEVICE", "").equals(address)) {

                            new androidx.appcompat.app.AlertDialog.Builder(mContext)
                                    .setMessage("是否连接上次使用的设备" + name).setTitle("提示")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mDeviceListPopupWindow.isShowing()) {


                                                mDeviceListPopupWindow.dismiss();
                                            }
                                            mDevice = new MassagerDeviceListPopupWindow.Device();
                                            mDevice.setAddress(address);
                                            mDevice.setName(name);
                                            onConnectDevice(address);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mDeviceListPopupWindow.isShowing()) {


                                                mDeviceListPopupWindow.dismiss();
                                            }
                                        }
                                    })
                                    .create().show();
                            myBleService.stopScan();
                            isFirstOpen = false;
                        }
                    } else {
                        // Later scans append each new device and refresh the popup. The first
                        // arrival replaces the search progress dialog with the list.
                        MassagerDeviceListPopupWindow.Device listDevice = new MassagerDeviceListPopupWindow.Device();
                        listDevice.setAddress(address);
                        listDevice.setName(name);
                        devices.add(listDevice);
                        mDeviceListPopupWindow.setDeviceList(devices);
                        if (!mDeviceListPopupWindow.isShowing()) {
                            dismissProgressDialog();
                            mDeviceListPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                        }
                    }

                    break;
                }
                // Makes the start controls clickable again, undoing the lock set by event code
                // 65558, and reports the scan timeout in a dialog.
                case "SCAN_FAIL":
                    dismissProgressDialog();
                    isFirstOpen = false;
                    mLlStart.setClickable(true);
                    mTvStartUse.setClickable(true);
                    mIvStartUse.setClickable(true);
                    if (!isFirstOpen) {
                        new androidx.appcompat.app.AlertDialog.Builder(mContext)
                                .setTitle(getResources().getString(R.string.tips_scan_timeout))
                                .setMessage(getResources().getString(R.string.tips_scan_timeout_msg))
                                .setPositiveButton(getResources().getString(R.string.tips_sure), null)
                                .create().show();
                    }
                    break;
                // Goes through onDisconnect, so a failure during an initialised session with
                // autoDisconn set becomes a reconnect scan rather than the end of the session.
                case "CONNECT_FAIL":
                    MyLogUtil.e("-----连接失败--------");
                    dismissProgressDialog();
                    onDisconnect();
                    break;
                case "CONNECT_SUCCESS":

                    MyLogUtil.e("-----连接成功--------");
                    address = intent.getStringExtra("CONNECT_SUCCESS");
                    break;
                case "GATT_SERVICE_DISCOVERED":
                    onConnect(address);
                    break;
                case "NOTIFY":
                    String data = intent.getStringExtra("NOTIFY");
                    // A notification that contains Command.POWER carries the battery value in its
                    // last two hex characters, parsed in base 16; for example, a value ending in
                    // 3C gives 60 for showPower. Any other notification is a device reply and goes
                    // to onDataRead.
                    if (data.contains(Command.POWER)) {
                        LogUtil.save("", "返回—电量", data);
                        MyLogUtil.e("返回的电量---->>>     " + data);
                        String power = data.substring(data.length() - 2, data.length());
                        showPower(Integer.valueOf(power, 16));
                    } else {
                        MyLogUtil.e("返回的数据---->>>     " + data);
                        onDataRead(data);
                    }
                    break;
                case "TIME":
                    intent.getStringExtra("TIME");
                    break;
                case "WRITE":
                    // Write echoes are compared with all spaces removed on both sides. Only the
                    // echo of the last level command makes the level buttons clickable again.
                    String writeComm = intent.getStringExtra("WRITE");
                    writeComm = writeComm.replace(" ", "");
                    MyLogUtil.e("-------------->>>>>  " + writeComm);
                    if (lastLevelComm != null && writeComm.equals(lastLevelComm.replace(" ", ""))) {
                        setClickEnable(true);
                    }
                    break;
            }
        }
    };

    private MyBleService myBleService;
    /**
     * 用于保存扫描到的设备
     */
    private List<MassagerDeviceListPopupWindow.Device> devices = new ArrayList<>();
    private MassagerDeviceListPopupWindow.Device mDevice;

    private boolean isAutoConnect = false;

    /**
     * This scan is separate from the service scan and serves only automatic reconnection. It
     * considers devices whose name contains IM and stops itself once the session time has ended.
     * While isAutoConnect is set it connects only to the stored address, through the activation
     * check again.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            Log.e("onLeScan------", "  name " + name + "  getAddress  " + device.getAddress() + "    " + rssi + "    " + scanRecord);
            if ((name != null) && (name.contains("IM"))) {
                if (isTimeEnd) {
                    MyLogUtil.e("时间到");
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    return;
                }
                if (isAutoConnect) {
                    MyLogUtil.e("自动连接设备        " + isAutoConnect);
                    if (device.getAddress().equals(address)) {
                        MyLogUtil.e("开始自动连接设备");
                        onConnectDevice(device.getAddress());
                    }
                }
            }
        }
    };

    //是否在使用
    private boolean isUse = false;
    //是否初始化
    private boolean isInit = false;
    //扫描是否超时
    private boolean isScanTimeOut = false;
    //当前是否是暂停状态
    private boolean isPause = false;
    //当前按摩是否结束
    private boolean isEnd = false;
    //是否已经连接
    private boolean isConnect = false;
    /**
     * Set by onConnect on each connection, except after the time has ended, and cleared before
     * each deliberate disconnect (stop, device shutdown, time end). This lets onDisconnect and
     * onError tell an unexpected drop, which triggers a reconnect scan, from an intended ending.
     */
    private boolean autoDisconn = false;
    //是否选择了按摩程序
    private boolean isSelectProgram = false;
    /**
     * The last program selection event. dealEvent applies it in onResume while no massage runs, or
     * at once for code 65558.
     */
    private EventBusEvent selectEvent = null;
    //是否使用了语音
    private boolean isUseVoice = false;
    //是否按摩时间完了
    private boolean isTimeEnd = false;

    //当前的命令
    private List<String> commands = new ArrayList<>();
    //存储强度命令
    private List<String> powers = new ArrayList<>();
    //是否是自定义程序
    private boolean isDiy = false;
    private int diyId;


    //  是否已经发送了数据
    private boolean isSendData = false, isPhoneBleClose = false;

    /**
     * Init timeout, posted 20 s after the init sequence is sent. It is removed on completion, on
     * an ERROR reply and in onDestroy; if it fires, onEnd ends the session.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            onEnd();
        }
    };
    /**
     * Index into commands of the init command last sent. sendNext advances it, and initDevice and
     * the ERROR branch reset it to 0.
     */
    private int lastIndex = 0;
    private int powerIndex = 0;
    /**
     * Battery value used for display and the refusal checks. Once it is nonzero, showPower lets it
     * only fall; onEnd does not clear it, so it carries into the next connection.
     */
    private int lastPower = 0;
    /**
     * Makes checkPower act only once per session. It is set when the check passes or a session is
     * restored, and cleared by onEnd and by onViewCreated when nothing is running.
     */
    private boolean isCheckPower = false;
    private int count = 0;
    /**
     * Non-null only while resume's level ramp runs. The buttons, the level events and pausing
     * cancel it and continue from nowLevel.
     */
    private CountDownTimer powerTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both services are bound through the application context and unbound on it in onDestroy.
        // A MyBleService that is already running is stopped before the new bind.
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        final BluetoothManager bm = (BluetoothManager) getActivity()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();
        connectStr = getActivity().getResources().getString(R.string.device_connect_nor);
        connectErrStr = getActivity().getResources().getString(R.string.device_connect_no);
        tipsPause = getActivity().getResources().getString(R.string.tips_pause);
        startUse = getActivity().getResources().getString(R.string.massager_start);
        continueStr = getActivity().getResources().getString(R.string.tips_continue);
        Intent it = new Intent(MyApplication.getmContext(), CountDownService.class);
        MyApplication.getmContext().bindService(it, connection, Context.BIND_AUTO_CREATE);
        if (ServiceUtils.isServiceWork(MyApplication.getmContext(), "com.fendarel.xzjs.service.MyBleService")) {
            Intent intent = new Intent(MyApplication.getmContext(), MyBleService.class);
            MyApplication.getmContext().stopService(intent);
        }
        MyApplication.getmContext().bindService(new Intent(MyApplication.getmContext(), MyBleService.class), bleConn, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(mReceive, initFilter());
    }


    @Override
    public void setPresenter(MassagerContract.Presenter presenter) {
        mPresenter = presenter;
        // Also hands the presenter to the BleConnectReceiver singleton.
        BleConnectReceiver.getInstance().setPresent(mPresenter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_massager_5;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.massager_title;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    private ImageView mIvStartUse;

    @Override
    protected void initView(View mRootView) {
        // Finds the views and wires the warm switch to send the heating on and off commands
        // straight to the service. It starts in the no-program layout and builds the
        // electrode-drop dialog once, so onDataRead and onEvent show and dismiss the same
        // instance.
        tvTest = mRootView.findViewById(R.id.tv_test);
        mRootView.findViewById(R.id.iv_title_back).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.tv_help).setVisibility(View.VISIBLE);
        ((Switch) mRootView.findViewById(R.id.sw_warm)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    myBleService.send(Command.OPEN_WARM);
                } else {
                    myBleService.send(Command.CLOSE_WARM);
                }
            }
        });
        tvProgram = mRootView.findViewById(R.id.tv_program);
        tv_symptoms = mRootView.findViewById(R.id.tv_symptoms);
        tvProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the program list records MASSAGE_USE_4 in preferences, as every click
                // handler on this screen does.
                PreferencesUtils.putBoolean("MASSAGE_USE_4", true);
                Intent intent = new Intent(mContext, ProgramActivity.class);
                mContext.startActivityForResult(intent, REQUEST_CODE);
            }
        });
        countDownTextView = mRootView.findViewById(R.id.tv_countdown);
        mDialProgress = mRootView.findViewById(R.id.dial_progress);
        mDialProgress.setDial(true);
        mTvLevelName = mRootView.findViewById(R.id.tv_level_name);
        mTvLevel = mRootView.findViewById(R.id.tv_level);
        mIvSub = mRootView.findViewById(R.id.iv_sub);
        mIvPlus = mRootView.findViewById(R.id.iv_plus);
        mIvBattery = mRootView.findViewById(R.id.iv_battery);
        mTvBattery = mRootView.findViewById(R.id.tv_power);
        mIvDisconnect = mRootView.findViewById(R.id.iv_disconnect);
        mTvDisconnect = mRootView.findViewById(R.id.tv_disconnect);
        iv_use = mRootView.findViewById(R.id.iv_use);
        mIvStartUse = mRootView.findViewById(R.id.iv_start_use);
        mLlBatteryDeviceState = mRootView.findViewById(R.id.ll_battery_device_state);
        mLlTime = mRootView.findViewById(R.id.ll_time);
        mLlLevel = mRootView.findViewById(R.id.ll_level);
        llNoProgram = mRootView.findViewById(R.id.ll_no_program);
        mLlStart = mRootView.findViewById(R.id.ll_start);
        mIvPlay = mRootView.findViewById(R.id.iv_play);
        mTvStartUse = mRootView.findViewById(R.id.tv_start_use);
        mTvDeviceConnect = mRootView.findViewById(R.id.tv_device_connect);
        onProgramSelected(false);
        powerDialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.tips_title))
                .setMessage(getResources().getString(R.string.massge_device_drop))
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .create();
        initPopupWindow();
        View kefuView = mRootView.findViewById(R.id.iv_kefu);
        kefuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQUtils.jumpQQ(mContext, "100000001");
            }
        });

        // Builds with BuildConfig.isGoogle set hide the support button and the ad area.
        if (BuildConfig.isGoogle) {
            kefuView.setVisibility(View.GONE);
            mRootView.findViewById(R.id.ll_ad).setVisibility(View.GONE);
        }
    }

    /**
     * When a program is chosen this shows the battery row, the level buttons and the time row;
     * otherwise it shows the no-program hint. The battery row is made INVISIBLE rather than GONE,
     * so it keeps its space.
     */
    private void onProgramSelected(boolean isSelect) {
        if (isSelect) {
            mLlBatteryDeviceState.setVisibility(View.VISIBLE);
            mIvSub.setVisibility(View.VISIBLE);
            mIvPlus.setVisibility(View.VISIBLE);
            mLlTime.setVisibility(View.VISIBLE);
            llNoProgram.setVisibility(View.GONE);
        } else {
            mLlBatteryDeviceState.setVisibility(View.INVISIBLE);
            mIvSub.setVisibility(View.GONE);
            mIvPlus.setVisibility(View.GONE);
            mLlTime.setVisibility(View.GONE);
            llNoProgram.setVisibility(View.VISIBLE);
        }
    }

    private TextView mTvBattery;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This is the same restore as in the countdown ServiceConnection, but it runs only if that
        // service is already bound, a countdown is started and isConnect is true. In every other
        // case the else branch shows the start layout with the level buttons locked.
        super.onViewCreated(view, savedInstanceState);
        mRootView.findViewById(R.id.ll_guide).setVisibility(View.GONE);

        lastProgram = PreferencesUtils.getString("MASSAGER_LAST_PROGRAM");
        lastId = PreferencesUtils.getInt("MASSAGER_LAST_ID");
        lastUse = PreferencesUtils.getInt("MASSAGER_LAST_USE");
        level = 0;
        if (countDownService != null && countDownService.isStart() && isConnect) {
            tvProgram.setText(lastProgram);
            if (lastUse == 10001) {
                time = 0.f;
                String json = PreferencesUtils.getString("MASSAGER_LAST_IINFOS");
                getCommByJson(json);
                getTimeByJson(json);
            } else if (lastUse == 10002) {
                getCommById(lastId);
            }
            level = PreferencesUtils.getInt("MASSAGER_LAST_LEVEL", 0);
            isUse = true;
            setClickEnable(true);
            isPause = countDownService.isPause();
            if (isPause) {
                countDownTextView.setValue(PreferencesUtils.getLong("MASSAGER_PAUSE_TIME"));
            }
            mTvDeviceConnect.setText(connectStr);
            mTvDisconnect.setVisibility(View.VISIBLE);
            isCheckPower = true;

            mLlLevel.setVisibility(View.VISIBLE);
            mIvStartUse.setVisibility(View.GONE);
            isInit = true;
            setUse2Pause(!isPause);
        } else {
            isUse = false;
            isCheckPower = false;
            setClickEnable(false);
            mLlLevel.setVisibility(View.GONE);
            mIvStartUse.setVisibility(View.VISIBLE);
        }
        isFirst = false;
        mTvLevel.setText("" + level);
        mDialProgress.setValue(level);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen cannot work without a selection, so it returns to MainActivity and finishes.
        // The selection arrives as a sticky EventBus event; registering in onCreate delivers it,
        // which sets isSelectProgram before this runs.
        if (!isSelectProgram) {
            startActivity(new Intent(mContext, MainActivity.class));
            getActivity().finish();
        }
        onProgramSelected(isSelectProgram);

        // A stored selection is applied only while no massage runs, so coming back to the screen
        // does not swap the program in the middle of a session.
        if (!MyApplication.isMassagaRun() && isSelectProgram) {
            dealEvent();
        }
        initRolling();
    }

    /**
     * Fetches the rolling text, parses it with Gson as a list of ADBean and hands it to the
     * vertical ad view. Both failure callbacks leave the view as it was.
     */
    private void initRolling() {
        VerticalADView adView = mRootView.findViewById(R.id.adview);
        HttpService.getInstance().getRollingWords(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e("initRolling\r\n" + object.toString());
                Gson gson = new Gson();
                List<ADBean> adBeanList = gson.fromJson(object.toString(),
                        new TypeToken<List<ADBean>>() {
                        }.getType());
                adView.setList(adBeanList);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorNetwork(String error) {

            }
        });
    }

    /**
     * Routes the stored selection: DIYProgramBean goes to selectDiyProgram, and each other matched
     * case goes to selectDefaultProgram, which reads the data as a PositionBean.
     */
    private void dealEvent() {
        if (selectEvent != null && selectEvent.getData() != null) {
            if (selectEvent.getData() instanceof DIYProgramBean) {
                selectDiyProgram(selectEvent);
            } else if (selectEvent.getData() instanceof PositionBean && selectEvent.getCode() != 65558) {
                selectDefaultProgram(selectEvent);
            } else if (selectEvent.getData() instanceof ProgramBean.DataBean.BuweiBean) {
                selectDefaultProgram(selectEvent);
            } else if (selectEvent.getCode() == 65558) {
                selectDefaultProgram(selectEvent);
            }
        }
    }

    private RedBagPopupWindow redBagPopupWindow;

    /**
     * Picking a device stops every scan path and the timeout before connecting, and dismissing the
     * popup stops them as well. Language values 1 and 2 show the red-bag entry and register its
     * receiver, which onDestroy unregisters; other values hide the red bag, the support button and
     * the ads.
     */
    private void initPopupWindow() {
        mDeviceListPopupWindow = new MassagerDeviceListPopupWindow(mContext);
        mDeviceListPopupWindow.setOnDeviceClickListener(new MassagerDeviceListPopupWindow.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(MassagerDeviceListPopupWindow.Device device) {
                ClientManager.getClient().stopSearch();
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                handler.removeCallbacks(scanRunnable);
                scanCount = 0;
                mDevice = device;
                onConnectDevice(device.getAddress());
            }
        });
        mDeviceListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ClientManager.getClient().stopSearch();
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                myBleService.stopScan();
                handler.removeCallbacks(scanRunnable);
                scanCount = 0;
            }
        });
        if (MyApplication.language == 1 || MyApplication.language == 2) {
            mRootView.findViewById(R.id.iv_red_bag).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.tv_red_bag).setVisibility(View.VISIBLE);
            redBagPopupWindow = new RedBagPopupWindow(mContext);
            redBagPopupWindow.initData();
            redBagPopupWindow.registerReceiver(mContext);
        } else {
            mRootView.findViewById(R.id.iv_red_bag).setVisibility(View.GONE);
            mRootView.findViewById(R.id.tv_red_bag).setVisibility(View.GONE);
            mRootView.findViewById(R.id.iv_kefu).setVisibility(View.GONE);
            mRootView.findViewById(R.id.ll_ad).setVisibility(View.GONE);
        }
    }

    /**
     * Changes only whether plus and minus respond to taps, not whether they are shown. The WRITE
     * echo and the first ramp step turn them back on.
     */
    private void setClickEnable(boolean isEnable) {
        mIvPlus.setClickable(isEnable);
        mIvSub.setClickable(isEnable);
    }

    @OnClick({R.id.iv_sub, R.id.iv_plus, R.id.tv_disconnect,
            R.id.iv_start_use, R.id.tv_start_use, R.id.tv_help,
            R.id.ll_start, R.id.iv_title_back,R.id.iv_red_bag})
    public void onClick(View view) {
        PreferencesUtils.putBoolean("MASSAGE_USE_4", true);
        switch (view.getId()) {
            case R.id.iv_red_bag:
                initRedBagData();
                break;
            case R.id.iv_sub:
                // Minus stops at 0 and plus stops at 40. During a ramp the step is taken from
                // nowLevel, the level actually reached, and not from the target. For example, with
                // target 8 and nowLevel 3, minus gives 2, plus gives 4, and the ramp is cancelled.
                if (level <= 0) {
                    return;
                }
                if (powerTimer == null) {
                    level--;
                } else {
                    level = nowLevel - 1;
                    powers.clear();
                    powerTimer.cancel();
                    powerTimer = null;
                    if (level < 0) {
                        level = 0;
                    }
                }
                mDialProgress.setValue(level);
                mTvLevel.setText("" + level);
                PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
                onLevelChange();
                // The buttons stay locked until the WRITE echo of the level command just sent
                // arrives.
                setClickEnable(false);
                break;
            case R.id.iv_plus:
                if (level >= 40) {
                    return;
                }
                if (powerTimer == null) {
                    level++;
                } else {
                    level = nowLevel + 1;
                    powers.clear();
                    powerTimer.cancel();
                    powerTimer = null;
                }
                mDialProgress.setValue(level);
                mTvLevel.setText("" + level);
                PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
                onLevelChange();
                setClickEnable(false);
                break;
            case R.id.iv_start_use:
            case R.id.ll_start:
            case R.id.tv_start_use:
                startUse();
                break;
            case R.id.iv_title_back:
                ((MassagerActivity) mContext).onback();

                break;
            case R.id.tv_disconnect:
                // Disconnecting asks for confirmation first; the positive button runs stop.
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setCancelable(true)
                        .setTitle(getResources().getString(R.string.tips_title))
                        .setMessage(getResources().getString(R.string.disconnect_massage))
                        .setPositiveButton(getResources().getString(R.string.tips_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stop();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .create();
                dialog.show();
                break;
            case R.id.tv_help:
                startActivity(new Intent(mContext, MassagerHelpActivity.class));
                break;
        }
    }

    /**
     * Shows the red-bag popup on success and on error code -43. Error code -45 shows a toast
     * saying the red bag needs a different login.
     */
    private void initRedBagData() {
        HttpService.getInstance().getRedTaskList(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e(object.toString());
                if (redBagPopupWindow != null) {
                    redBagPopupWindow.initData();
                    redBagPopupWindow.showAtLocation((View) mRootView.findViewById(R.id.main), Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                if (commonParams.getCode() == -43) {
                    if (redBagPopupWindow != null) {
                        redBagPopupWindow.initData();
                        redBagPopupWindow.showAtLocation((View) mRootView.findViewById(R.id.main), Gravity.CENTER, 0, 0);
                    }
                } else if (commonParams.getCode() == -45) {
                    ToastUtils.show("非微信登录，请使用微信登录才能使用红包功能");
                }
            }

            @Override
            public void onErrorNetwork(String error) {

            }
        });
    }

    /**
     * Shared handler for all three start controls. It stops the service scan and ends the
     * first-open prompt phase. During a session it toggles pause: setUse2Pause(isPause) resumes
     * when paused and pauses when running, then the flag flips. Otherwise, if a program is
     * selected, it blocks taps for 300 ms, marks the scan as user-started so DEVICE_SCAN lists
     * devices instead of connecting, and starts scanning.
     */
    private void startUse() {
        myBleService.stopScan();
        isFirstOpen = false;
        PreferencesUtils.putBoolean("MASSAGE_USE_4", true);
        mRootView.findViewById(R.id.ll_guide).setVisibility(View.GONE);
        isScanTimeOut = false;

        count = 0;
        //已连接，并正在使用
        if (isUse) {
            setUse2Pause(isPause);

            isPause = !isPause;
        } else {

            if (isSelectProgram) {
                mLlStart.setClickable(false);
                mTvStartUse.setClickable(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLlStart.setClickable(true);
                                mTvStartUse.setClickable(true);
                            }
                        });
                    }
                }, 300);
                MyApplication.setIsClickForUser(true);
                isTimeEnd = false;
                if (!isAutoConnect)
                    showProgressDialog(getResources().getString(R.string.seach_bluetooth));
                isAutoConnect = false;
                startScan();

            } else {

                ToastUtils.show(getResources().getString(R.string.program_no_select));
            }
        }
    }

    /**
     * The sticky mode means a selection posted before this fragment registered is still received.
     * Any event marks a program as selected. Code 65561 pauses, 65568 closes the drop dialog and
     * resumes, and 65569 stops. Selection payloads are stored only while no massage runs: DIY
     * selections set category 2 and the others set 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEvent event) {
        isSelectProgram = true;
        if (event.getCode() == 65561) {
            if (!isPause) {
                setUse2Pause(false);
                isPause = !isPause;
            }
        } else if (event.getCode() == 65568) {
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isDestroyed() && powerDialog.isShowing()) {
                powerDialog.dismiss();
            }
            if (isPause) {
                setUse2Pause(true);
                isPause = !isPause;
            }
        } else if (event.getCode() == 65569) {
            stop();
        } else if (event.getData() instanceof DIYProgramBean) {
            if (!MyApplication.isMassagaRun()) {
                category = 2;
                selectEvent = event;
            } else {
                ToastUtils.show(getResources().getString(R.string.tips_select_other));
            }
        } else if (event.getData() instanceof PositionBean && event.getCode() != 65558) {
            if (!MyApplication.isMassagaRun()) {
                category = 1;
                selectEvent = event;

            } else {
                ToastUtils.show(getResources().getString(R.string.tips_select_other));
            }
        } else if (event.getData() instanceof ProgramBean.DataBean.BuweiBean) {
            if (!MyApplication.isMassagaRun()) {
                category = 1;
                selectEvent = event;
            } else {
                ToastUtils.show(getResources().getString(R.string.tips_select_other));
            }
        } else if (event.getCode() == 65558) {
            if (!MyApplication.isMassagaRun()) {
                // The voice-start code locks the start controls, closes an open device list,
                // applies the selection at once and scans with isUseVoice set. SCAN_FAIL or onEnd
                // unlocks the controls again.
                mLlStart.setClickable(false);
                mTvStartUse.setClickable(false);
                mIvStartUse.setClickable(false);
                category = 1;
                isScanTimeOut = false;
                isTimeEnd = false;
                selectEvent = event;
                if (mDeviceListPopupWindow.isShowing()) {
                    mDeviceListPopupWindow.dismiss();
                    ClientManager.getClient().stopSearch();
                }
                showProgressDialog(getResources().getString(R.string.seach_bluetooth));
                isUseVoice = true;
                dealEvent();
                startScan();
            } else {
                ToastUtils.show(getResources().getString(R.string.tips_select_other));
            }
        } else if (event.getCode() == 65540) {
            // A countdown tick with the milliseconds remaining. In the window from 2000 to 2999
            // ms, the time since the stored start is added to the accumulated usage, and at
            // 950,000 ms or more the total resets to 0 and the red-bag popup is told a massage
            // completed. For example, 900,000 stored plus 60,000 elapsed gives 960,000, so the
            // total resets.
            long time = (long) event.getData();
            countDownTextView.setValue(time);
            if (time / 1000 == 2) {
                long startTime = PreferencesUtils.getLong(TimeUtil.getStartTimeKey());
                long diffTime = System.currentTimeMillis() - startTime;
                long allTime = PreferencesUtils.getLong(TimeUtil.getUseTimeKey(), 0);
                allTime += diffTime;
                if (allTime >= 950_000) {
                    PreferencesUtils.putLong(TimeUtil.getUseTimeKey(), 0);
                    if (redBagPopupWindow != null) {
                        redBagPopupWindow.onMassageComplete();
                    }
                } else {
                    PreferencesUtils.putLong(TimeUtil.getUseTimeKey(), allTime);
                }
            }
        } else if (event.getCode() == 65541) {
            // The countdown has finished. This stops the reconnect scan and its timeout, and sets
            // isTimeEnd so the scan callback and onConnect refuse further connections, then stops
            // the session.
            dismissProgressDialog();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            handler.removeCallbacks(scanRunnable);
            scanCount = 0;
            mDeviceListPopupWindow.dismiss();
            isTimeEnd = true;
            stop();
        } else if (event.getCode() == 65542) {
            // Passes a raw command from the event straight to the device without touching the
            // level state.
            send(address, (String) event.getData(), true);
        } else if (event.getCode() == 65559) {
            if (isPause) {
                return;
            }
            // Sets an absolute level from the event, ignored while paused. An active ramp is
            // cancelled first so that its later ticks do not overwrite the new level.
            level = (int) event.getData();
            if (powerTimer != null) {
                powers.clear();
                powerTimer.cancel();
                powerTimer = null;
            }
            onLevelChange();
            MyLogUtil.e("收到强度：" + level);
        } else if (event.getCode() == 1048945) {
            if (isPause) {
                return;
            }
            level = (int) event.getData();
            if (powerTimer != null) {
                // Voice step up or down during a ramp counts from nowLevel plus or minus 2 and
                // ignores the value carried by the event, kept within 0..40 as the buttons are.
                level = Math.min(nowLevel + 2, 40);
                powers.clear();
                powerTimer.cancel();
                powerTimer = null;
            }
            onLevelChange();
            MyLogUtil.e("收到强度：" + level);
        } else if (event.getCode() == 1048946) {
            if (isPause) {
                return;
            }
            level = (int) event.getData();
            if (powerTimer != null) {
                // Same as the step up, but the value is kept at 0 or above.
                level = Math.max(nowLevel - 2, 0);
                powers.clear();
                powerTimer.cancel();
                powerTimer = null;
            }
            onLevelChange();
            MyLogUtil.e("收到强度：" + level);
        }
    }

    private String lastLevelComm;

    /**
     * Dismisses the drop dialog and clears autoDisconn, so the coming disconnect is treated as
     * intended. It then sends STOP and runs onDisconnect, which ends the session only when
     * isConnect is set.
     */
    private void stop() {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isDestroyed() && powerDialog.isShowing()) {
            powerDialog.dismiss();
        }
        autoDisconn = false;
        send(address, Command.STOP, false);
        onDisconnect();
    }

    private void selectDiyProgram(EventBusEvent event) {
        // The step minutes are summed and turned into seconds for the countdown; for example,
        // steps of 5 and 10 minutes give 900. The steps are saved as JSON with use code 10001, so
        // a restore can rebuild the commands and the time through getCommByJson and getTimeByJson.
        time = 0.f;
        isDiy = true;
        DIYProgramBean bean = (DIYProgramBean) event.getData();
        diyId = bean.getId();
        nameFlag = Integer.parseInt(bean.getBuwei());
        refId = bean.getId();
        tvProgram.setText(bean.getName());
        tv_symptoms.setText(bean.getSymptoms());
        Glide.with(mContext).load(bean.getPasteimg()).into(iv_use);

        commands.clear();
        commands.addAll(Command.getDiyComm(bean.getInfos()));
        for (DIYProgramBean.Info info : bean.getInfos()) {
            time += info.getMin();
        }
        time *= 60;
        PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", bean.getName());
        Gson gson = new Gson();
        String s = gson.toJson(bean.getInfos());
        PreferencesUtils.putString("MASSAGER_LAST_IINFOS", s);
        PreferencesUtils.putInt("MASSAGER_LAST_USE", 10001);
    }

    private void selectDefaultProgram(EventBusEvent event) {
        // A time of -1 makes the countdown start without a length. The commands come from local
        // data by program id and are saved with use code 10002 for getCommById on restore. The
        // image falls back to a bundled resource when the URL is empty.
        time = -1;
        isDiy = false;
        PositionBean bean = (PositionBean) event.getData();
        nameFlag = bean.getId();
        refId = bean.getRefId();
        tvProgram.setText(bean.getName());
        tv_symptoms.setText(bean.getSymptoms());
        commands.clear();
        commands.addAll(Command.getLocalComm(mContext, bean.getId()));
        PreferencesUtils.putString("MASSAGER_LAST_PROGRAM", bean.getName());
        PreferencesUtils.putInt("MASSAGER_LAST_ID", bean.getId());
        PreferencesUtils.putInt("MASSAGER_LAST_USE", 10002);
        if (TextUtils.isEmpty(bean.getPasteimg())) {
            Glide.with(mContext).load(bean.getPasteimgRes()).into(iv_use);
        } else {
            Glide.with(mContext).load(bean.getPasteimg()).into(iv_use);
        }
    }

    private void getCommByJson(String json) {
        List<String> comm = Command.getDiyCommByJson(json);
        commands.clear();
        commands.addAll(comm);


    }

    private void getTimeByJson(String json) {
        // Uses the same formula as selectDiyProgram: the sum of the step minutes times 60, stored
        // as seconds in time.
        time = 0;
        Gson gson = new Gson();
        List<DIYProgramBean.Info> infos = gson.fromJson(json, new TypeToken<List<DIYProgramBean.Info>>() {
        }.getType());
        for (DIYProgramBean.Info info : infos) {
            time += info.getMin();
        }
        time *= 60;
    }

    private void getCommById(int id) {
        List<String> comm = Command.getLocalComm(mContext, id);
        commands.clear();
        commands.addAll(comm);
    }

    private void enableClick(boolean isEnable) {
        setClickEnable(isEnable);
    }

    private String address;


    @Override
    public void onError(String err) {
        // Before init, and without a scan timeout, this just starts the reconnect LE scan with its
        // 15 s timeout. Otherwise, a session in use with autoDisconn set and time left rescans. If
        // autoDisconn is set and the phone's Bluetooth was not marked closed, it only locks the
        // level buttons. In every other case it shows err or the default text, clears the level
        // and battery, stops the countdown and returns to the start layout.
        MyLogUtil.e(TAG, "连接失败");

        if (isInit || isScanTimeOut) {
            if (isTimeEnd) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            if (isUse && autoDisconn && !isTimeEnd) {
                handler.post(scanRunnable);
                mTvDeviceConnect.setTextColor(getResources().getColor(R.color.red));
                mTvDeviceConnect.setText(connectErrStr);
                isAutoConnect = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                dismissProgressDialog();
                if (autoDisconn && !isPhoneBleClose) {
                    enableClick(false);
                } else {

                    if (mTvDeviceConnect != null) {
                        mTvDeviceConnect.setTextColor(getResources().getColor(R.color.red));
                        if (TextUtils.isEmpty(err)) {
                            mTvDeviceConnect.setText(connectErrStr);
                        } else {
                            mTvDeviceConnect.setText(err);
                        }
                        mTvLevel.setText("0");
                        mDialProgress.setValue(0);
                        mTvBattery.setText(getResources().getString(R.string.nopower));
                    }
                    isConnect = false;
                    isAutoConnect = false;
                    isInit = false;
                    isUse = false;
                    setUse2Pause(false);
                    countDownService.stop();
                    mTvDisconnect.setVisibility(View.GONE);
                    mIvStartUse.setVisibility(View.VISIBLE);
                    mLlLevel.setVisibility(View.GONE);
                    setClickEnable(false);
                }
            }
        } else {
            handler.post(scanRunnable);
            mTvDeviceConnect.setTextColor(getResources().getColor(R.color.red));
            isAutoConnect = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    private IntentFilter initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_SCAN");
        filter.addAction("CONNECT_SUCCESS");
        filter.addAction("GATT_SERVICE_DISCOVERED");
        filter.addAction("WRITE");
        filter.addAction("SCAN_FAIL");
        filter.addAction("NOTIFY");
        filter.addAction("TIME");
        filter.addAction("CONNECT_FAIL");
        return filter;
    }


    @Override
    public void onConnect(String address) {
        MyApplication.setIsMassagaRun(true);
        mLlStart.setClickable(true);
        mTvStartUse.setClickable(true);
        dismissProgressDialog();
        // After the session time has run out, a late connection is closed at once, and autoDisconn
        // is cleared first so the close does not count as a drop.
        if (isTimeEnd) {
            autoDisconn = false;
            myBleService.disconnect(address);
            return;
        } else if (!autoDisconn) {
            autoDisconn = true;
        }
        // A reconnect after an unexpected drop during an initialised session stops the reconnect
        // scan and its timeout and only restores the status UI. The program is not resent and the
        // level is kept.
        if (isAutoConnect && isInit) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            handler.removeCallbacks(scanRunnable);
            scanCount = 0;
            mTvDeviceConnect.setTextColor(getResources().getColor(R.color.white));
            mTvDeviceConnect.setText(connectStr);
            mTvBattery.setText(getResources().getString(R.string.battery_power));
            enableClick(true);
            mTvDisconnect.setVisibility(View.VISIBLE);
            isAutoConnect = false;
            return;
        } else if (!isAutoConnect) {
            mTvLevel.setText("0");
            mDialProgress.setValue(0);
        }
        // A fresh connection always restarts at level 0, both on screen and in the saved level
        // that restores read back.
        level = 0;
        PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", 0);
        PreferencesUtils.putString("MASSAGER_LAST_DEVICE", address);
        if (isInit) {
            mIvStartUse.setVisibility(View.GONE);
            mLlLevel.setVisibility(View.VISIBLE);
            mTvDisconnect.setVisibility(View.VISIBLE);
        }
        MyLogUtil.e(TAG, "连接成功");
        mTvDeviceConnect.setTextColor(getActivity().getResources().getColor(R.color.white));
        mTvDeviceConnect.setText(connectStr);
        dismissProgressDialog();
        showProgressDialog(getResources().getString(R.string.massge_device_init));

        //检测电量
        if (lastPower != 0 && lastPower < 15) {
            dismissProgressDialog();
            showTipDialog(getResources().getString(R.string.massge_power_little));
            stop();
        } else {
            checkPower();
        }
    }

    private void initDevice(String address) {
        // Resets the init command index and sends the electrode check. The AFFIX reply handled in
        // onDataRead then starts the init sequence.
        lastIndex = 0;
        send(address, Command.CHECK_POWER, false);
        LogUtil.save("", "发送电极检测指令", Command.CHECK_POWER);
    }

    @Override
    public void onDataRead(final String data) {
        // Replies are compared with spaces removed. A reply that matches the last init command
        // completes init: it cancels the timeout, broadcasts ACTION_DEVICE_INITED, sends RESUME,
        // undoes a pause that is pending, starts the countdown and logs the usage.
        String s = data.replace(" ", "").trim();
        mLlStart.setClickable(true);
        mTvStartUse.setClickable(true);
        if (commands.size() > 0 && s.equals(commands.get(commands.size() - 1).replace(" ", ""))) {
            Intent massageIntent = new Intent();
            massageIntent.setAction(".LeProxy.ACTION_DEVICE_INITED");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(massageIntent);
            setClickEnable(true);
            handler.removeCallbacks(initRunnable);
            LogUtil.save("", "返回—初始化指令", s);
            MyLogUtil.e("初始化完成");
            isInit = true;
            mIvStartUse.setVisibility(View.GONE);
            mLlLevel.setVisibility(View.VISIBLE);
            mTvDisconnect.setVisibility(View.VISIBLE);
            level = 0;
            ToastUtils.show(getResources().getString(R.string.massge_device_init_success));
            send(address, Command.RESUME, false);
            dismissProgressDialog();
            if (isPause) {
                MyLogUtil.e("电极脱落11111");
                setUse2Pause(true);
                isPause = !isPause;
            }
            mLlLevel.setVisibility(View.VISIBLE);
            mIvStartUse.setVisibility(View.GONE);
            // countDownService.start takes whole seconds, so a DIY time of 900.0 is passed as 900.
            if (time != -1) {
                countDownService.start((int) time);
            } else {
                countDownService.start();
            }
            saveLog();
        } else if (s.equals(Command.DROP)) {
            // The electrode came off during a running massage. This shows the single shared drop
            // dialog and pauses if the session is not already paused.
            LogUtil.save("", "返回—电极脱落", s);
            MyLogUtil.e("电极脱落");
            if (!MyApplication.isMassagaRun()) return;
            dismissProgressDialog();
            isDrop = true;
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isDestroyed() && !powerDialog.isShowing()) {
                powerDialog.show();
            }
            if (!isPause) {
                MyLogUtil.e("电极脱落11111");
                setUse2Pause(false);
                isPause = !isPause;
            }

        } else if (s.equals(Command.AFFIX)) {
            // Before init, this sends the whole command list once and arms the 20 s timeout. After
            // init, it resumes the device and the countdown unless the session has ended or is
            // still being restored.
            LogUtil.save("", "返回—电极贴上", s);
            MyLogUtil.e("电极贴上");
            isDrop = false;
            if (!isInit) {
                if (!isSendData) {
                    MyLogUtil.e("电极贴上1111");
                    showProgressDialog(getResources().getString(R.string.massge_device_init));
                    boolean b = myBleService.sendComm(commands);
                    handler.postDelayed(initRunnable, 20 * 1000);
                    LogUtil.save("", "发送初始化指令", commands.get(0) + "      " + b);
                    isSendData = true;
                }
            } else if (countDownService != null) {
                if (!isEnd && !isFirst) {
                    MyLogUtil.e("电极贴上22222");
                    send(address, Command.RESUME, false);
                    LogUtil.save("", "发送继续指令", Command.RESUME);
                    countDownService.resume();
                }
            }

        } else if (s.equals(Command.LOW_POWER)) {
            // The low-battery icon stays until onEnd clears isLowPower, even if later readings are
            // higher.
            isLowPower = true;
            mIvBattery.setImageResource(R.mipmap.icon_battery_0);
        } else if (s.equals(Command.ERROR)) {
            // Init failed, so the sequence restarts from index 0 by resending the commands. The
            // pending timeout is removed first and is not posted again here.
            handler.removeCallbacks(initRunnable);
            LogUtil.save("", "返回—初始化失败", s);
            MyLogUtil.e("初始化失败");
            dismissProgressDialog();
            lastIndex = 0;
            showProgressDialog(getResources().getString(R.string.massge_device_init));
            ToastUtils.show(getResources().getString(R.string.massge_device_init_fail));
            myBleService.sendComm(commands);
        } else if (s.equals(Command.SHUTDOWN)) {
            // The device powered off. autoDisconn is cleared before the disconnect so the drop
            // does not start a reconnect scan, and then the session ends.
            LogUtil.save("", "返回—关机", s);
            dismissProgressDialog();
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isDestroyed()) {
                showTipDialog(getResources().getString(R.string.massge_shutdown));
            }
            autoDisconn = false;
            if (myBleService.isConnect()) {
                myBleService.disconnect(address);
                myBleService.setConnect(false);
            }
            mTvDeviceConnect.setText(connectErrStr);
            mIvBattery.setVisibility(View.GONE);
            mTvBattery.setText(getResources().getString(R.string.nopower));
            isUse = false;
            onEnd();
        } else if (s.equals(Command.OPEN_WARM.replaceAll(" ", ""))) {
            ToastUtils.show("加热功能打开");
        } else if (s.equals(Command.CLOSE_WARM.replaceAll(" ", ""))) {
            ToastUtils.show("加热功能关闭");
        }
    }

    @Override
    public void onDisconnect() {
        // A user-requested disconnect, where autoDisconn is false, ends the session. An unexpected
        // drop of an initialised session triggers an LE rescan for the same address, with the
        // same 15 s timeout as onError.
        if (!autoDisconn && isConnect) {
            countDownService.stop();
            isUse = false;
            onEnd();
        } else if (autoDisconn && isInit && !isTimeEnd) {
            handler.post(scanRunnable);
            mTvDeviceConnect.setTextColor(getResources().getColor(R.color.red));
            mTvDeviceConnect.setText(connectErrStr);
            isAutoConnect = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            setClickEnable(false);
            mLlStart.setClickable(false);
            mTvStartUse.setClickable(false);
        }
    }


    @Override
    public void initState() {
        // Sets isPhoneBleClose, which makes onError take the full-reset path, unlocks the start
        // controls and ends the session.
        isPhoneBleClose = true;
        mLlStart.setClickable(true);
        mTvStartUse.setClickable(true);
        onEnd();

    }

    @Override
    public void autoConnect() {
        // Disconnects the stored address and calls startScan with isAutoConnect set.
        lastDevice = PreferencesUtils.getString("MASSAGER_LAST_DEVICE");
        myBleService.disconnect(address);
        isAutoConnect = true;
        startScan();
    }

    @Override
    public void sendNext(String data) {
        // One step of the init chain: when the device echoes commands[lastIndex], the next command
        // is sent. With A, B and C, an echo of A sends B and an echo of B sends C. An echo of C
        // sends nothing, because lastIndex is already the last index, and onDataRead treats that
        // echo as completion.
        if (commands.size() > 0 && data.equals(commands.get(lastIndex).replace(" ", ""))
                && lastIndex < commands.size() - 1) {
            boolean send = send(address, commands.get(++lastIndex), false);
            LogUtil.save("", "发送初始化指令", commands.get(lastIndex) + "       " + send);
        }
    }

    @Override
    public void showPower(int power) {
        // Once a value is stored, a higher later reading is shown as the stored value, so the icon
        // never rises within a session; for example, a stored 50 followed by 55 still shows the 31
        // to 59 icon. The tiers are 80 and up, 60 to 79, 31 to 59, and 30 or less, which also sets
        // the low flag.
        if (getActivity() != null) {
            mTvBattery.setText(getResources().getString(R.string.battery_power));
            mIvBattery.setVisibility(View.VISIBLE);
        }
        if (isLowPower) {
            mIvBattery.setImageResource(R.mipmap.icon_battery_0);
        } else {
            if (lastPower != 0) {
                if (lastPower < power) {
                    power = lastPower;
                } else {
                    lastPower = power;
                }
            } else {
                lastPower = power;
            }
            if (power >= 80) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_3);
            } else if (power >= 60) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_2);
            } else if (power > 30) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_1);
            } else {
                isLowPower = true;
                mIvBattery.setImageResource(R.mipmap.icon_battery_0);
            }
        }
        // A battery reply that arrives before init during a session runs checkPower, which acts
        // only once because of isCheckPower.
        if (!isInit && isUse) {
            checkPower();
        }
    }

    private void checkPower() {
        // A value of 15 or less shows a warning and stops. Otherwise it marks the session
        // connected and in use, shows the Pause state and sends the electrode check that leads to
        // init.
        if (!isCheckPower) {
            if (lastPower != 0 && lastPower <= 15) {
                dismissProgressDialog();
                showTipDialog(getResources().getString(R.string.massge_power_little));
                stop();
            } else {
                isEnd = false;
                isPhoneBleClose = false;
                isConnect = true;
                isUse = true;
                setUse2Pause(true);
                initDevice(address);
                isCheckPower = true;
            }

        }
    }

    private boolean isLowPower = false;
    private boolean isDrop = false;

    private int nowLevel;

    private boolean isFirst = true;

    private void onEnd() {
        MyLogUtil.e("结束");
        // Always sends STOP and clears the running flags and the saved level. While the countdown
        // is started, this call only stops it; the flag and layout reset below runs only when the
        // countdown is not started. The battery and connection texts are kept while the service
        // still reports a connection.
        level = 0;
        PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
        MyApplication.setIsMassagaRun(false);
        MyApplication.setIsClickForUser(false);
        mLlStart.setClickable(true);
        mIvStartUse.setClickable(true);
        level = 0;
        PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
        isAutoConnect = false;
        send(address, Command.STOP, false);
        if (countDownService != null && countDownService.isStart()) {
            countDownService.stop();
        } else {
            isCheckPower = false;
            isEnd = true;
            isPause = false;
            isAutoConnect = false;
            isUseVoice = false;
            isLowPower = false;
            if (!myBleService.isConnect()) {
                mIvBattery.setVisibility(View.GONE);
            }
            if (powerTimer != null) {
                powerTimer.cancel();
                powerTimer = null;
            }
            if (mTvDeviceConnect != null) {
                if (!myBleService.isConnect())
                    mTvDeviceConnect.setText(connectErrStr);
                mTvLevel.setText("0");
                mDialProgress.setValue(0);
                countDownTextView.setText("--:--");
            }
            if (!myBleService.isConnect()) {
                mTvBattery.setText(getResources().getString(R.string.nopower));
            }
            mTvDisconnect.setVisibility(View.GONE);
            isInit = false;
            isConnect = false;
            setUse2Pause(false);
            mIvStartUse.setVisibility(View.VISIBLE);
            mLlLevel.setVisibility(View.GONE);
            setClickEnable(false);
            isSendData = false;
        }
    }

    private void setUse2Pause(boolean run) {
        // Outside a session this only shows Start. When running, it shows Pause; an initialised
        // session that has not ended and is not being restored resumes through the level ramp, and
        // before init with a dropped electrode it resends the electrode check. When pausing, it
        // shows Continue, cancels a running ramp, takes the level from nowLevel so the next resume
        // climbs back to what was reached, and pauses the countdown.
        if (isUse) {
            if (run) {
                mTvStartUse.setText(tipsPause);
                mIvPlay.setImageResource(R.mipmap.ic_pause);
                if (!isInit && isDrop) {
                    send(address, Command.CHECK_POWER, false);
                }
                if (isInit) {
                    if (countDownService != null) {
                        if (!isEnd && !isFirst) {
                            resume();
                            countDownService.resume();

                            mLlLevel.setVisibility(View.VISIBLE);
                            mIvStartUse.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                mTvStartUse.setText(continueStr);
                mIvPlay.setImageResource(R.mipmap.icon_start_use);

                if (countDownService != null) {
                    if (!isEnd && !isFirst) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // mContext, not getActivity(): the screen may be left during the
                                // sleep below.
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLlStart.setClickable(false);
                                        mIvStartUse.setClickable(false);
                                    }
                                });
                                boolean send = send(address, Command.getWavePowerCommand(0), false);
                                LogUtil.save("", "发送暂停指令 --- 强度0", Command.getWavePowerCommand(0) + "       " + send);

                                try {
                                    // The 1 s wait puts a gap between the level-0 command and
                                    // PAUSE, and the start controls stay locked for the whole
                                    // sequence.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                send = send(address, Command.PAUSE, false);
                                LogUtil.save("", "发送暂停指令 --- 暂停", Command.PAUSE + "       " + send);
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIvStartUse.setClickable(true);
                                        mLlStart.setClickable(true);
                                    }
                                });

                            }
                        }).start();
                        if (powerTimer != null) {
                            powerTimer.cancel();
                            powerTimer = null;
                            level = nowLevel;
                            PreferencesUtils.putInt("MASSAGER_LAST_LEVEL", level);
                        }

                        countDownService.pause();
                        mTvLevelName.setText(getLevelName(0));
                        mDialProgress.setValue(0);
                        mTvLevel.setText("0");
                        setClickEnable(false);
                        mLlLevel.setVisibility(View.GONE);
                        mIvStartUse.setVisibility(View.VISIBLE);
                    }
                }

            }
        } else {
            mTvStartUse.setText(startUse);
            mIvPlay.setImageResource(R.mipmap.icon_start_use);
        }


    }

    private void resume() {
        // At level 0 this only sends RESUME. Otherwise it builds a list of level 0, then RESUME,
        // then levels 1 up to the target, and sends one entry per timer tick so the intensity
        // climbs by one each second.
        powers.clear();
        if (level == 0) {
            send(address, Command.RESUME, false);
            setClickEnable(true);
        } else {
            powers.add(Command.getWavePowerCommand(0));
            powers.add(Command.RESUME);
            for (int i = 1; i <= level; i++) {
                powers.add(Command.getWavePowerCommand(i));
            }
            //逐级发送强度指令，每秒一条
            powerTimer = new CountDownTimer(powers.size() * 1000 + 30, 1000) {


                int i = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    MyLogUtil.e("强度    " + i + "      " + level + "       " + millisUntilFinished);
                    if (i >= powers.size()) {
                        return;
                    } else {
                        boolean isSend = send(address, powers.get(i), false);
                        LogUtil.save("", "继续指令---" + i, powers.get(i) + "       " + isSend);
                        LogUtil.savePower("强度", "强度", powers.get(i) + "       发送状态：" + isSend);
                        // Index 1 holds RESUME, so from there step i carries level i-1, and
                        // nowLevel follows the level actually sent.
                        if (i <= 0) {
                            mTvLevelName.setText(getLevelName(i));
                            mDialProgress.setValue(i);
                            mTvLevel.setText("" + i);
                            nowLevel = i;
                        } else {
                            if (i == 1) {
                                setClickEnable(true);
                            }
                            mTvLevelName.setText(getLevelName(i - 1));
                            mDialProgress.setValue(i - 1);
                            mTvLevel.setText("" + (i - 1));
                            nowLevel = i - 1;
                        }
                    }

                    i++;
                }

                @Override
                public void onFinish() {
                    MyLogUtil.e("powerTimer结束");
                    if (powers.size() == 2) {
                        send(address, Command.RESUME, false);
                        setClickEnable(true);
                    } else {
                        send(address, Command.getWavePowerCommand(level), false);
                        mTvLevelName.setText(getLevelName(level));
                        mDialProgress.setValue(level);
                        mTvLevel.setText("" + level);
                    }
                    powers.clear();
                    powerTimer = null;
                }
            };
            powerTimer.start();
        }
    }


    private boolean send(String address, String command, boolean isRsp) {
        // Returns whether myBleService.send accepted the command.
        return myBleService.send(command);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receivers and unbinds both services, and stops a running level ramp and the
     * init timeout, which would otherwise work on the gone screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(initRunnable);
        if (powerTimer != null) {
            powerTimer.cancel();
            powerTimer = null;
        }
        if (redBagPopupWindow != null) {
            redBagPopupWindow.unRegisterRecericver(mContext);
        }
        handler.removeCallbacks(scanRunnable);
        scanCount = 0;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceive);
        EventBusUtil.unRegister(this);
        // Both bindings were made on the application context in onCreate, so they are released on
        // the same context.
        MyApplication.getmContext().unbindService(bleConn);
        MyApplication.getmContext().unbindService(connection);
    }

}
