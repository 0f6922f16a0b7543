/*
 * Application subclass that prepares shared state at startup: onCreate stores a static reference,
 * passes this context to the utility classes and then creates the Volley request queue.
 * Connectivity broadcasts and the repeat-time broadcast are turned into Notify events, but only
 * after a caller has called the matching register method. networkState holds the last known
 * connection status, so the receiver can tell a drop from a broadcast that changes nothing.
 */
package fenrolix.com.taxilibrary;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class BaseApplication extends Application{
    private static final String TAG ="BaseApplication";

    public RequestQueue mQueue;
    public static BaseApplication baseApplication;
    public Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        baseApplication=this;
        initUtils();
        // The queue is created last, so getQueue returns null until onCreate has finished.
        mQueue= Volley.newRequestQueue(getApplicationContext());
    }
    /**
     * Returns the instance recorded in onCreate; it only constructs one itself when called before
     * onCreate has run.
     */
    public synchronized static BaseApplication getInstance() {
         if(baseApplication==null){
             baseApplication=new BaseApplication();
         }
        return baseApplication;
    }
    public RequestQueue getQueue(){
        return mQueue;
    }
    private void initUtils() {
        MyUtil.init(this);
        PreferencesUtils.init(this);
        ToastUtils.init(this);
        HttpService.getInstance().initContext(this);
        DeviceInfo.initContext(this);
        // Records the starting connection status that networkChange compares against to detect a
        // drop.
        networkState = MyUtil.isNetworkConnected();
    }

    private BroadcastReceiver networkChangeReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //网络改变
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                networkChange();
            }
        }
    };

    public boolean networkState=false;

    public void registerNetworkReceiver(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);
    }
    /**
     * Should only follow registerNetworkReceiver, because Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered.
     */
    public void unRegisterNetworkReceiver(){
        unregisterReceiver(networkChangeReceiver);
    }
    private BroadcastReceiver repeatReceiver;

    public void registerRepeatReceiver() {
        repeatReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Forwards each action_repeat_time broadcast as a SYSTEM_REPEAT_TIME event.
                Notify.getInstance().notifyChange("SYSTEM_REPEAT_TIME");
            }
        };

        IntentFilter filter = new IntentFilter("action_repeat_time");
        registerReceiver(repeatReceiver, filter);
    }

    private void networkChange() {
        LogUtil.d(TAG,"network changed");
        boolean current = MyUtil.isNetworkConnected();
        // ERROR is sent only on the change from connected to disconnected, but OK is sent on every
        // broadcast while connected, for example true then true gives OK twice.
        if(!current&&networkState) {
            Notify.getInstance().notifyChange("SYSTEM_NETWORK_ERROR");
        }else if(current) {
            Notify.getInstance().notifyChange("SYSTEM_NETWORK_OK");
        }
        networkState=current;
        LogUtil.sd(TAG,"current network = "+networkState);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in the secondary dex files can be
        // loaded by the time startup code needs them.
        MultiDex.install(this);
    }
}
