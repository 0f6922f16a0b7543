/*
 * Bridges a bound BleService to the rest of the app as a single shared instance, and must receive
 * its service through setBleService before most calls do anything. GATT events from the service
 * arrive in mBleCallBack and are re-sent as in-process local broadcasts, each carrying the device
 * address or the data in extras. After services are discovered, a per-device timer task enables
 * notifications, writes the adaption configs and then announces discovery, in that order. The
 * remaining public methods forward connect, write, read, notification and register calls to the
 * service, mostly returning false, null or an empty list while it is unbound.
 */
package com.fendarel.xzjs.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixreno.api.DataUtil;
import com.ixreno.ble.BleCallBack;
import com.ixreno.ble.BleService;
import com.ixreno.ble.adaption.AdaptionUtil;
import com.ixreno.ble.adaption.Error;
import com.ixreno.ble.adaption.OnResultListener;
import com.ixreno.ble.constants.BleUUIDS;
import com.ixreno.ble.oad.OADListener;
import com.ixreno.ble.oad.OADManager;
import com.ixreno.ble.oad.OADProxy;
import com.ixreno.ble.oad.OADType;
import com.ixreno.ble.util.GattUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LeProxy {


	private static final String TAG = "LeProxy";
	private static LeProxy mInstance;

	private LeProxy() {
		MyLogUtil.e("LeProxy初始化");
	}

	/**
	 * Creates the instance on the first call. The second null check inside the lock stops two
	 * threads that both saw null from each building one.
	 */
	public static LeProxy getInstance() {
		if (mInstance == null) {
			synchronized (LeProxy.class) {
				if (mInstance == null) {
					mInstance = new LeProxy();
				}
			}
		}
		return mInstance;
	}

	public BleService getmBleService() {
		return mBleService;
	}

	/**
	 * The type value is read on the first timer tick after discovery, so it must be set before
	 * services are discovered to take effect for that connection.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * TYPE_MASSAGER makes ServicesDiscoveredTask enable notifications on its fixed feea service
	 * UUID; any other value, including the default 0, uses BleUUIDS.PRIMARY_SERVICE with
	 * CHARACTERS[1].
	 */
	private int type = 0;
	public static final int TYPE_MASSAGER = 1;

	private BleService mBleService;

	/**
	 * The binder must be a BleService.LocalBinder or the cast throws. Passing mBleCallBack here is
	 * what routes every service event into the broadcasts below; the connect timeout is 20000 ms.
	 */
	public void setBleService(IBinder iBinder) {
		MyLogUtil.e("LeProxy   setBleService");
		mBleService = ((BleService.LocalBinder) iBinder).getService(mBleCallBack);
		mBleService.setDecode(true);
		mBleService.setConnectTimeout(20000);
		mBleService.initialize();
	}

	// Implements callback methods for GATT events that the app cares about.  For example,
	// connection change and services discovered.
	private final BleCallBack mBleCallBack = new BleCallBack() {
		@Override
		public void onConnected(final String address) {
			Log.i(TAG, "onConnected() - " + address);
			updateBroadcast(address, ACTION_GATT_CONNECTED);
		}

		@Override
		public void onConnectTimeout(final String address) {
			Log.e(TAG, "onConnectTimeout() - " + address);
			updateBroadcast(address, ACTION_CONNECT_TIMEOUT);
		}

		@Override
		public void onConnectionError(final String address, final int error, final int newState) {
			Log.e(TAG, "onConnectionError() - " + address
					+ " error code: " + error + ", new state: " + newState);
			updateBroadcast(address, ACTION_CONNECT_ERROR);
		}

		@Override
		public void onDisconnected(final String address) {
			Log.e(TAG, "onDisconnected() - " + address);
			updateBroadcast(address, ACTION_GATT_DISCONNECTED);
		}

		@Override
		public void onServicesDiscovered(String address) {
			Log.i(TAG, "onServicesDiscovered() - " + address);
			// High connection priority is requested only on Android M and later, and only when the
			// service still holds a GATT for this address.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				final BluetoothGatt gatt = mBleService.getBluetoothGatt(address);
				if (gatt != null) {
					gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
				}
			}

			// The first run is 300 ms after discovery, then every 100 ms. At 300 ms notifications
			// are enabled, at 400 ms the adaption configs are written, and at 500 ms
			// ACTION_GATT_SERVICES_DISCOVERED is broadcast and the task stops with its Timer.
			ServicesDiscoveredTask task = new ServicesDiscoveredTask(address);
			task.timer.schedule(task, 300, 100);
		}

		@Override
		public void onServicesUndiscovered(String address, int status) {
			Log.e(TAG, "onServicesUndiscovered() - " + address + ", status = " + status);
		}

		// Notifications and successful reads both go through the same data broadcast, so a
		// receiver sees ACTION_DATA_AVAILABLE for either and tells them apart only by EXTRA_UUID.
		@Override
		public void onCharacteristicChanged(final String address, BluetoothGattCharacteristic characteristic) {
			Log.i(TAG, "onCharacteristicChanged() - " + address
					+ " uuid=" + characteristic.getUuid().toString()
					+ "\n len=" + characteristic.getValue().length
					+ " [" + DataUtil.byteArrayToHex(characteristic.getValue()) + "]");
			updateBroadcast(address, characteristic);
		}

		// A read with any status other than GATT_SUCCESS broadcasts nothing, so a caller waiting
		// on readCharacteristic gets no event on failure.
		@Override
		public void onCharacteristicRead(String address, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "onCharacteristicRead() - " + address + " uuid=" + characteristic.getUuid().toString()
						+ "\n len=" + characteristic.getValue().length + " [" +
						DataUtil.byteArrayToHex(characteristic.getValue()) + "]");

				updateBroadcast(address, characteristic);
			}
		}

		// makeFilter does not add ACTION_REG_DATA_AVAILABLE, so a receiver registered with that
		// filter alone does not get register reads.
		@Override
		public void onRegRead(String address, String regData, int regFlag, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				final Intent intent = new Intent(ACTION_REG_DATA_AVAILABLE);
				intent.putExtra(EXTRA_ADDRESS, address);
				intent.putExtra(EXTRA_REG_FLAG, regFlag);
				intent.putExtra(EXTRA_REG_DATA, regData);
				LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
			}
		}

		@Override
		public void onCharacteristicWrite(String address, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				String uuid = characteristic.getUuid().toString();
				String hex = DataUtil.byteArrayToHex(characteristic.getValue());
				Log.i(TAG, "onCharacteristicWrite() - " + address + ", " + uuid
						+ "\n len=" + characteristic.getValue().length
						+ " [" + hex + "]");

				// EXTRA_ADDRESS here carries the written bytes, not the device address: if the hex
				// text were "A1 02", the extra holds "A102". Writes that fail send no broadcast.
				String key = hex.replace(" ", "").trim();
				updateBroadcast(key, ACTION_WRITE_DATA);
			}
		}

		@Override
		public void onReadRemoteRssi(String address, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Intent intent = new Intent(ACTION_RSSI_AVAILABLE);
				intent.putExtra(EXTRA_ADDRESS, address);
				intent.putExtra(EXTRA_RSSI, rssi);
				LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
			}
		}
	};

	/**
	 * Each task owns its own Timer, so discoveries on several devices run independent sequences;
	 * the counter i selects the step for each tick.
	 */
	private class ServicesDiscoveredTask extends TimerTask {
		/**
		 * These two UUIDs are used only when type is TYPE_MASSAGER.
		 */
		private UUID serUUID = UUID.fromString("0000feea-0000-1000-8000-00805f9b34fb");
		private UUID charUuid = UUID.fromString("d44bc439-abfd-45a2-b575-925416129801");

		/**
		 * Tick 0 enables notifications, tick 1 writes adaption configs, and any later tick ends
		 * the task.
		 */
		int i = 0;
		String address;
		final Timer timer = new Timer();

		ServicesDiscoveredTask(String address) {
			this.address = address;
		}

		/**
		 * The broadcast goes out before cancel(). Because cancel() is called from inside run, no
		 * further tick follows, so listeners get the services-discovered event once per task; the
		 * task's own Timer ends with it.
		 */
		void cancelTask() {
			updateBroadcast(address, ACTION_GATT_SERVICES_DISCOVERED);
			Log.w(TAG, "Cancel ServicesDiscoveredTask: " + cancel() + ", i=" + i);
			timer.cancel();
		}

		@Override
		public void run() {
			switch (i) {
				case 0:
					if (type == TYPE_MASSAGER) {
						boolean enabled = enableNotification(address, serUUID, charUuid);
						Log.i(TAG, "Enable 0x1002 notification: " + enabled);
					} else {
						boolean enabled = enableNotification(address, BleUUIDS.PRIMARY_SERVICE, BleUUIDS.CHARACTERS[1]);
						Log.i(TAG, "Enable 0x1002 notification: " + enabled);
					}
					break;


				case 1: // boot adaption
					// A new AdaptionUtil is made per discovery; its result goes to
					// mAdaptionResultListener, and the discovery broadcast on the next tick does
					// not wait for that result.
					AdaptionUtil au = new AdaptionUtil(mBleService);
					au.setOnResultListener(mAdaptionResultListener);
					au.writeAdaptionConfigs(address);
					break;

				default:
					cancelTask();
					break;
			}
			++i;
		}
	}


	/**
	 * Results are only logged; no broadcast or state change follows. The third case matches the
	 * literal code 3, and any error code not listed is ignored.
	 */
	private OnResultListener mAdaptionResultListener = new OnResultListener() {

		@Override
		public void onSuccess(String mac) {
			Log.e(TAG, "配置成功！" + mac);

		}

		@Override
		public void onError(String mac, Error error) {
			switch (error.getErrorCode()) {
				case Error.NOT_CONNECTED:
					Log.e(TAG, "没链接设备" );
					break;
				case Error.WRITE_FAILED:
					Log.e(TAG, "写入失败");
					break;
				case 3:
					Log.e(TAG, "写入超时");
					break;

				case Error.NO_NEED:
					Log.e(TAG, "无需适配");
					break;
			}
		}
	};

	/**
	 * Returns null until setBleService has been called.
	 */
	public OADProxy getOADProxy(OADListener listener, OADType type) {
		if (mBleService != null) {
			return OADManager.getOADProxy(mBleService, listener, type);
		}
		return null;
	}

	public boolean connect(String address, boolean autoConnect) {
		MyLogUtil.e("***********************连接设备");
		if (mBleService != null) {
			return mBleService.connect(address, autoConnect);
		}

		return false;
	}

	public void setDecode(boolean b) {
		if (mBleService != null) {
			mBleService.setDecode(b);
		}
	}

	/**
	 * Auto-connect is switched off for the address before the disconnect is requested. Nothing
	 * happens while the service is unbound.
	 */
	public void disconnect(String address) {
		if (mBleService != null) {
			mBleService.setAutoConnect(address, false);
			mBleService.disconnect(address);
		}
	}

	public BluetoothGatt getBluetoothGatt(String address) {
		if (mBleService != null) {
			return mBleService.getBluetoothGatt(address);
		}

		return null;
	}

	/**
	 * Returns a fresh empty list while unbound, so callers get a list rather than null in that
	 * case.
	 */
	public List<BluetoothDevice> getConnectedDevices() {
		if (mBleService != null) {
			return mBleService.getConnectedDevices();
		}
		return new ArrayList<>();
	}

	// 纯数据请求发送
	public boolean send(String address, byte[] data, boolean flag) {
		if (mBleService != null) {
			return mBleService.send(address, data, flag);
		}
		return false;
	}

	/**
	 * Switches the characteristic to write-without-response before writing. The write type is
	 * stored on the characteristic object itself. Like send, it returns false while the service
	 * is unbound, the address has no GATT, or the service or characteristic is missing.
	 */
	public boolean sendNoRsp(String address, UUID serUUID, UUID charUuid, byte[] data) {
		BluetoothGatt gatt = getBluetoothGatt(address);
		if (gatt == null) {
			return false;
		}
		BluetoothGattCharacteristic characteristic = getGattCharacteristic(gatt, serUUID, charUuid);
		if (characteristic == null) {
			return false;
		}
		// SendCommand sets no write type, so later writes through send with UUIDs use whatever
		// type this characteristic object carries at that time.
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		characteristic.setValue(data);
		return gatt.writeCharacteristic(characteristic);
	}


	/**
	 * False means the service is unbound, the address has no GATT, or the service or
	 * characteristic is missing; otherwise the result is writeCharacteristic's, which reports only
	 * whether the write started. Completion arrives through onCharacteristicWrite.
	 */
	public boolean send(String address, UUID serUUID, UUID charUuid, byte[] data, boolean flag) {
		MyLogUtil.e("LeProxy Send");
		if (mBleService != null) {
			BluetoothGatt gatt = mBleService.getBluetoothGatt(address);
			if (gatt == null) {
				return false;
			}
			BluetoothGattCharacteristic characteristic = getGattCharacteristic(gatt, serUUID, charUuid);
			if (characteristic == null) {
				return false;
			}
			return SendCommand(gatt, characteristic, data);
		}

		return false;
	}

	/**
	 * Returns null when the service is absent, and whatever getCharacteristic returns, null
	 * included, when the characteristic is absent.
	 */
	private BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt mBluetoothGatt, UUID serviceUUID, UUID charUUID) {
		BluetoothGattCharacteristic connCharacteristic;
		BluetoothGattService s = mBluetoothGatt.getService(serviceUUID);
		if (s == null) {
			return null;
		}
		connCharacteristic = s.getCharacteristic(charUUID);
		return connCharacteristic;
	}

	private boolean SendCommand(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic connCharacteristic, byte[] senddata) {
		connCharacteristic.setValue(senddata);
		Log.e("fun", "send to ");
		return mBluetoothGatt.writeCharacteristic(connCharacteristic);
	}


	/**
	 * A device that is still connecting counts as not connected; a null address or an unbound
	 * service also gives false.
	 */
	public boolean isConnected(String address) {
		return mBleService != null && address != null
				&& (mBleService.getConnectionState(address) == BluetoothProfile.STATE_CONNECTED);
	}

	/**
	 * Needs setBleService first, because mBleService is read here without a null check.
	 */
	public boolean enableNotification(String address, UUID serviceUUID, UUID charUUID) {
		BluetoothGatt gatt = mBleService.getBluetoothGatt(address);
		BluetoothGattCharacteristic c = GattUtil.getGattCharacteristic(gatt, serviceUUID, charUUID);
		Log.e(TAG, "gatt=" + gatt + ", characteristic=" + c);
		return setCharacteristicNotification(gatt, c, true);
	}

	public boolean setCharacteristicNotification(BluetoothGatt gatt,
	                                             BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBleService != null) {
			return mBleService.setCharacteristicNotification(gatt, characteristic, enabled);
		}

		return false;
	}

	public void readReg(String address, int flag) {
		if (mBleService != null) {
			mBleService.readReg(address, flag);
		}
	}

	public void setReg(String address, int flag, int value) {
		if (mBleService != null) {
			mBleService.setReg(address, flag, value);
		}
	}

	/**
	 * The value arrives later via onCharacteristicRead and is broadcast as ACTION_DATA_AVAILABLE
	 * only on success.
	 */
	public boolean readCharacteristic(String address, UUID serviceUUID, UUID charUUID) {
		if (mBleService != null) {
			BluetoothGatt gatt = mBleService.getBluetoothGatt(address);
			BluetoothGattCharacteristic characteristic = GattUtil.getGattCharacteristic(gatt, serviceUUID, charUUID);
			return mBleService.read(gatt, characteristic);
		}

		return false;
	}

	/**
	 * An unbound service makes the call throw NullPointerException, which is caught so the result
	 * falls back to STATE_DISCONNECTED.
	 */
	public int getConnStatus(String mac) {
		int connStatus = BluetoothProfile.STATE_DISCONNECTED;
		try {
			connStatus = mBleService.getConnectionState(mac);
		} catch (NullPointerException e) {
		}
		return connStatus;
	}

	/**
	 * Needs setBleService first; mBleService is used without a null check.
	 */
	public void close(String mac) {
		mBleService.closeBluetoothGatt(mac);
	}

	/**
	 * Calls the BluetoothGatt method named refresh through reflection. Any exception is logged and
	 * gives false, as does an address with no GATT.
	 */
	public boolean refreshDeviceCache(String mac) {
		if (mBleService.getBluetoothGatt(mac) != null) {
			try {
				BluetoothGatt localBluetoothGatt = mBleService.getBluetoothGatt(mac);
				Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
				if (localMethod != null) {
					return ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
				}
			} catch (Exception e) {
				Log.i(TAG, "An exception occured while refreshing device");
			}
		}
		return false;
	}

	/**
	 * Action and extra strings carry no package prefix; receivers match them exactly as written.
	 */
	public static final String ACTION_CONNECT_TIMEOUT = ".LeProxy.ACTION_CONNECT_TIMEOUT";

	public static final String ACTION_SCAN_TIMEOUT = ".LeProxy.ACTION_SCAN_TIMEOUT";

	public static final String ACTION_DEVICE_CONNECTING = ".LeProxy.ACTION_DEVICE_CONNECTING";

	public static final String ACTION_CONNECT_ERROR = ".LeProxy.ACTION_CONNECT_ERROR";

	public static final String ACTION_GATT_CONNECTED = ".LeProxy.ACTION_GATT_CONNECTED";

	public static final String ACTION_GATT_DISCONNECTED = ".LeProxy.ACTION_GATT_DISCONNECTED";

	public static final String ACTION_GATT_SERVICES_DISCOVERED = ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED";

	public static final String ACTION_RSSI_AVAILABLE = ".LeProxy.ACTION_RSSI_AVAILABLE";

	public static final String ACTION_DATA_AVAILABLE = ".LeProxy.ACTION_DATA_AVAILABLE";

	public static final String ACTION_REG_DATA_AVAILABLE = ".LeProxy.ACTION_REG_DATA_AVAILABLE";

	// 写入后返回
	public static final String ACTION_WRITE_DATA = ".LeProxy.ACTION_WRITE_DATA";

	/**
	 * The device has completely inited, its communication interface must inited
	 * in this event. Implement like this: If you don't inited while receive
	 * the characteristics, you must do that, and record the device has inited,
	 * no inited again at next notification broadcast.
	 */
	public static final String ACTION_DEVICE_INITED = ".LeProxy.ACTION_DEVICE_INITED";

	public static final String EXTRA_ADDRESS = ".LeProxy.EXTRA_ADDRESS";

	public static final String EXTRA_UUID = ".LeProxy.EXTRA_UUID";

	public static final String EXTRA_DATA = ".LeProxy.EXTRA_DATA";

	public static final String EXTRA_RSSI = ".LeProxy.EXTRA_RSSI";

	public static final String EXTRA_REG_FLAG = ".LeProxy.EXTRA_REG_FLAG";

	public static final String EXTRA_REG_DATA = ".LeProxy.EXTRA_REG_DATA";

	public static final String ACTION_SCAN = ".LeProxy.ACTION_SCAN";

	/**
	 * Also lists scan and connecting actions, which this class does not send itself;
	 * ACTION_REG_DATA_AVAILABLE and ACTION_DEVICE_INITED are not added.
	 */
	public static IntentFilter makeFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GATT_CONNECTED);
		filter.addAction(ACTION_GATT_DISCONNECTED);
		filter.addAction(ACTION_CONNECT_ERROR);
		filter.addAction(ACTION_CONNECT_TIMEOUT);
		filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(ACTION_RSSI_AVAILABLE);
		filter.addAction(ACTION_DATA_AVAILABLE);
		filter.addAction(ACTION_SCAN);
		filter.addAction(ACTION_SCAN_TIMEOUT);
		filter.addAction(ACTION_DEVICE_CONNECTING);
		filter.addAction(ACTION_WRITE_DATA);
		return filter;
	}

	/**
	 * The bound service serves as the Context for LocalBroadcastManager, so this needs
	 * setBleService first and only receivers registered with the local manager in this process get
	 * the intent.
	 */
	private void updateBroadcast(String mac, String action) {
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_ADDRESS, mac);
		LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
	}

	/**
	 * The data broadcast carries the characteristic UUID as a string and the raw value bytes as
	 * they are at callback time.
	 */
	private void updateBroadcast(final String mac, final BluetoothGattCharacteristic characteristic) {
		MyLogUtil.e("接受到数据   -------------");
		/* 当前数据来源 */
		final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.putExtra(EXTRA_ADDRESS, mac);

		intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
	}

}
