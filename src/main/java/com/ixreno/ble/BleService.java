/*
 * Manages BLE links to several devices at once, keyed by address. connect marks the address as
 * CONNECTING, posts a timeout on the main handler using the address as token, and opens or reuses
 * a GATT. mGattCallback then updates mStates and mGatts, cancels the timeout, starts service
 * discovery and forwards events to the single BleCallBack set through LocalBinder.getService.
 * closeBluetoothGatt cancels an address's timeout, drops it from the auto-connect set and both
 * maps, and closes its GATT. Register access goes through the third characteristic, and readReg's
 * flag waits in mRegFlags until the write that selects the register is followed by its read.
 */
package com.ixreno.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ixreno.api.DataUtil;
import com.ixreno.ble.constants.BleUUIDS;
import com.ixreno.ble.util.GattUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound service holding one BluetoothGatt per device address and reporting its events to the
 * BleCallBack given by LocalBinder.getService.
 */
public class BleService extends Service {

    private static final String TAG = "BleService";

    private final IBinder mBinder = new LocalBinder();
    /**
     * Runs the connect timeouts on the main looper; each is posted with its address as token, so
     * removeCallbacksAndMessages(address) cancels that device's timeout only.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * GATT callbacks arrive on a binder thread while the public methods run on the caller's
     * thread, so these maps are concurrent; ConcurrentHashMap rejects null keys, which is why
     * lookups check the address first.
     */
    private final Map<String, BluetoothGatt> mGatts = new ConcurrentHashMap<>();
    /**
     * Last known BluetoothProfile state per address; a missing entry reads as disconnected.
     */
    private final Map<String, Integer> mStates = new ConcurrentHashMap<>();
    // addresses that reconnect after an unasked disconnect
    private final Set<String> mAutoConnect = ConcurrentHashMap.newKeySet();
    // register flag of a readReg whose read is still to come, per address
    private final Map<String, Integer> mRegFlags = new ConcurrentHashMap<>();

    /**
     * Set by getService; a later getService call replaces it.
     */
    private BleCallBack mBleCallBack;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Default timeout of 10000 ms, used by the next connect call.
     */
    private int mConnectTimeout = 10000;
    // Kept for the callers; the values passed on are never transformed.
    private boolean mDecode;

    public class LocalBinder extends Binder {
        /**
         * Until this has been called, mGattCallback drops connection changes without updating any
         * state.
         */
        public BleService getService(BleCallBack callBack) {
            mBleCallBack = callBack;
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Iterating the keys of a ConcurrentHashMap while closeBluetoothGatt removes entries does
        // not throw ConcurrentModificationException.
        for (String address : mGatts.keySet()) {
            closeBluetoothGatt(address);
        }
        super.onDestroy();
    }

    public void setDecode(boolean decode) {
        mDecode = decode;
    }

    /**
     * A connect that has not reached the connected state after this many milliseconds is closed
     * and reported through onConnectTimeout.
     */
    public void setConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing manager or adapter makes this return false, and connect then refuses every
        // address.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public BluetoothGatt getBluetoothGatt(String address) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return address == null ? null : mGatts.get(address);
    }

    /**
     * Reuses the address's GATT if there is one. With autoConnect the link is made again after
     * the device drops it, until setAutoConnect(address, false).
     */
    public boolean connect(final String address, boolean autoConnect) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // The auto-connect choice is recorded first, even when the device is already connected and
        // the call returns early.
        setAutoConnect(address, autoConnect);
        BluetoothGatt gatt = mGatts.get(address);
        // An existing connected link is reported as success without posting a new timeout.
        if (gatt != null && getConnectionState(address) == BluetoothProfile.STATE_CONNECTED) {
            return true;
        }
        // Marking CONNECTING before posting makes getConnectionState report it, and the timeout
        // treats anything short of CONNECTED as failed.
        mStates.put(address, BluetoothProfile.STATE_CONNECTING);
        // With the default timeout, this runs 10000 ms after the call unless a state change or
        // close cancels it. If the device is still not connected by then, the GATT is closed,
        // which also clears auto-connect, and onConnectTimeout is reported.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (getConnectionState(address) != BluetoothProfile.STATE_CONNECTED) {
                    closeBluetoothGatt(address);
                    if (mBleCallBack != null) {
                        mBleCallBack.onConnectTimeout(address);
                    }
                }
            }
        }, address, SystemClock.uptimeMillis() + mConnectTimeout);
        // An existing GATT object is reconnected in place, and its connect result is returned.
        if (gatt != null) {
            return gatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // The false asks Android for a direct connection; reconnecting after a drop is handled by
        // this service through mAutoConnect instead.
        gatt = device.connectGatt(this, false, mGattCallback);
        if (gatt == null) {
            // A null GATT leaves the address with no state entry, so it reads as disconnected.
            mStates.remove(address);
            return false;
        }
        // The GATT is stored at once so calls made before the connected callback, such as
        // disconnect, can find it.
        mGatts.put(address, gatt);
        return true;
    }

    public void setAutoConnect(String address, boolean autoConnect) {
        if (autoConnect) {
            mAutoConnect.add(address);
        } else {
            mAutoConnect.remove(address);
        }
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = getBluetoothGatt(address);
        if (gatt != null) {
            // The GATT is kept here; the disconnect callback then closes it, or reconnects if the
            // address is still in mAutoConnect, so clear auto-connect first to stay disconnected.
            gatt.disconnect();
        }
    }

    public void closeBluetoothGatt(String address) {
        // Cancelling the timeout first stops it from firing for a GATT that has already been
        // closed.
        mHandler.removeCallbacksAndMessages(address);
        mAutoConnect.remove(address);
        mStates.remove(address);
        BluetoothGatt gatt = mGatts.remove(address);
        if (gatt != null) {
            gatt.close();
        }
    }

    public List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        for (BluetoothGatt gatt : mGatts.values()) {
            // Connected means connected according to mStates, not according to a query to the
            // system.
            if (getConnectionState(gatt.getDevice().getAddress()) == BluetoothProfile.STATE_CONNECTED) {
                devices.add(gatt.getDevice());
            }
        }
        return devices;
    }

    /**
     * One of BluetoothProfile.STATE_*; DISCONNECTED for an unknown address.
     */
    public int getConnectionState(String address) {
        // The null check avoids ConcurrentHashMap.get throwing on a null key.
        Integer state = address == null ? null : mStates.get(address);
        return state == null ? BluetoothProfile.STATE_DISCONNECTED : state;
    }

    /**
     * Writes data to the library's data characteristic, waiting for the device's response when
     * withResponse is true.
     */
    public boolean send(String address, byte[] data, boolean withResponse) {
        BluetoothGatt gatt = getBluetoothGatt(address);
        BluetoothGattCharacteristic c = GattUtil.getGattCharacteristic(gatt, BleUUIDS.PRIMARY_SERVICE, BleUUIDS.CHARACTERS[0]);
        // A null characteristic means no write is made and false is returned.
        if (c == null) {
            return false;
        }
        // DEFAULT waits for the device to acknowledge, while NO_RESPONSE does not; the type is set
        // on every call because the characteristic object keeps the last one set.
        c.setWriteType(withResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        c.setValue(data);
        // True only means the write was started; its outcome arrives later through
        // onCharacteristicWrite.
        return gatt.writeCharacteristic(c);
    }

    /**
     * Turns notifications on or off locally and, where the characteristic has a client config
     * descriptor, on the device too.
     */
    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                 boolean enabled) {
        // If enabling locally fails, no descriptor is written and false is returned.
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, enabled)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUUIDS.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Writing the client config descriptor tells the device itself to start or stop
            // notifying; the result only says the write was started.
            return gatt.writeDescriptor(descriptor);
        }
        // Without that descriptor, the change is local only and still counts as success.
        return true;
    }

    public boolean read(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return gatt != null && characteristic != null && gatt.readCharacteristic(characteristic);
    }

    /**
     * Registers live in the register characteristic: a write of {flag, value high, value low}
     * sets one, a write of {flag} selects one for the next read.
     */
    public boolean setReg(String address, int flag, int value) {
        // Each cast keeps the low 8 bits: flag 5 with value 0x1234 writes {0x05, 0x12, 0x34}, and
        // for value 0x12345 the bits above 16 are lost, writing {0x05, 0x23, 0x45}.
        return writeReg(address, new byte[]{(byte) flag, (byte) (value >> 8), (byte) value});
    }

    /**
     * Selects the register, then reads it; the value comes back through onRegRead.
     */
    public void readReg(String address, int flag) {
        // The flag is stored before writing so onCharacteristicWrite sees it pending, and it is
        // removed again if the write could not be started.
        mRegFlags.put(address, flag);
        if (!writeReg(address, new byte[]{(byte) flag})) {
            mRegFlags.remove(address);
        }
    }

    private boolean writeReg(String address, byte[] value) {
        BluetoothGatt gatt = getBluetoothGatt(address);
        // Index 2 of CHARACTERS is the register characteristic; no write type is set here, so
        // whatever type the object already has is used.
        BluetoothGattCharacteristic c = GattUtil.getGattCharacteristic(gatt, BleUUIDS.PRIMARY_SERVICE, BleUUIDS.CHARACTERS[2]);
        if (c == null) {
            return false;
        }
        c.setValue(value);
        return gatt.writeCharacteristic(c);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            Log.i(TAG, "onConnectionStateChange() - " + address + " status=" + status + " newState=" + newState);
            // With no callback set, the event changes no state and the timeout stays pending.
            if (mBleCallBack == null) {
                return;
            }
            // Any state change for the address cancels its pending timeout.
            mHandler.removeCallbacksAndMessages(address);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A failed status closes the link whatever newState says, and since closing clears
                // auto-connect, the link is not retried.
                closeBluetoothGatt(address);
                mBleCallBack.onConnectionError(address, status, newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Storing the GATT again covers a link whose map entry was missing when it
                // connected.
                mGatts.put(address, gatt);
                mStates.put(address, BluetoothProfile.STATE_CONNECTED);
                mBleCallBack.onConnected(address);
                // Discovery starts after onConnected has been reported, and its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // An auto-connect address keeps its GATT and is marked DISCONNECTED before connect
                // runs, so connect does not take its already-connected shortcut and instead calls
                // gatt.connect again with a new timeout.
                boolean reconnect = mAutoConnect.contains(address);
                if (reconnect) {
                    mStates.put(address, BluetoothProfile.STATE_DISCONNECTED);
                } else {
                    closeBluetoothGatt(address);
                }
                mBleCallBack.onDisconnected(address);
                if (reconnect) {
                    connect(address, true);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String address = gatt.getDevice().getAddress();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBleCallBack.onServicesDiscovered(address);
            } else {
                mBleCallBack.onServicesUndiscovered(address, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mBleCallBack.onCharacteristicChanged(gatt.getDevice().getAddress(), characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String address = gatt.getDevice().getAddress();
            // For the register characteristic, remove both takes and clears the pending flag, so
            // only the read that follows readReg goes to onRegRead. For example, readReg(address,
            // 3) writes {3}, the write callback reads, and the value {0x00, 0x2A} arrives as
            // onRegRead(address, "00 2A", 3, status).
            Integer flag = BleUUIDS.CHARACTERS[2].equals(characteristic.getUuid()) ? mRegFlags.remove(address) : null;
            if (flag != null) {
                mBleCallBack.onRegRead(address, DataUtil.byteArrayToHex(characteristic.getValue()), flag, status);
            } else {
                // Other characteristics, and register reads with no pending flag, are passed on
                // raw.
                mBleCallBack.onCharacteristicRead(address, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String address = gatt.getDevice().getAddress();
            // Every write is reported, including the one-byte register selection made by readReg.
            mBleCallBack.onCharacteristicWrite(address, characteristic, status);
            if (BleUUIDS.CHARACTERS[2].equals(characteristic.getUuid()) && mRegFlags.containsKey(address)) {
                // A failed write, or a read that could not be started, clears the flag so a later
                // read is not taken for a register value.
                if (status != BluetoothGatt.GATT_SUCCESS || !gatt.readCharacteristic(characteristic)) {
                    mRegFlags.remove(address);
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mBleCallBack.onReadRemoteRssi(gatt.getDevice().getAddress(), rssi, status);
        }
    };
}
