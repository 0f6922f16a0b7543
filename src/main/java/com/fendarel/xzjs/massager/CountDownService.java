/*
 * Runs a countdown for a massage session as a bound service that asks to be restarted. start
 * stores a start time in preferences and builds a CountDownTimer from the seconds in time; each
 * tick posts the remaining milliseconds as an event with code 65540 and rewrites time, so pause
 * and resume can rebuild a timer from where it stopped. Finishing, stopping, or the handler count
 * going below zero posts an event with code 65541 through onEnd. Callers in this package reach the
 * instance through CountDownBinder.getService.
 */
package com.fendarel.xzjs.massager;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.TimeUtil;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

public class CountDownService extends Service {
    private CountDownTimer countDownTimer;
    private CountDownBinder binder = new CountDownBinder();
    /**
     * 秒
     */

    private long time = 1200;
    private long lastTime = 0;

    private Runnable runnable;

    /**
     * One-second driver fed by runnable: each message with what 0 posts the time left until
     * endTime, decrements time and calls onEnd once time goes below zero.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//1s
                EventBusEvent eventBusEvent = new EventBusEvent();
                eventBusEvent.setCode(65540);
                MyLogUtil.e("发送时间指令         " + time);
                eventBusEvent.setData(endTime-System.currentTimeMillis());
                EventBusUtil.sendStickyEvent(eventBusEvent);
                time--;
                if (time < 0) {
                    onEnd();
                }
            }

        }
    };
    private boolean isStart = false;
    private boolean isPause = false;

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * The default session length is 1200 seconds.
     */
    public void start() {
        start(1200);
    }

    /*
    * 按剩余秒数启动定时器
    * */
    private void initStart() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timer runs time seconds plus 30 ms so the first tick still yields the full seconds
        // value; for time 1200 it runs 1,200,030 ms and the first tick sets time to 1200.
        this.countDownTimer = new CountDownTimer(time*1000+ 30, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                EventBusEvent eventBusEvent = new EventBusEvent();
                eventBusEvent.setCode(65540);
                MyLogUtil.e("发送时间指令         " + millisUntilFinished+"    "+time);
                eventBusEvent.setData(millisUntilFinished);
                EventBusUtil.sendStickyEvent(eventBusEvent);
                isStart=true;
                // Keeps time as whole seconds left, truncated, so pause and resume continue from
                // the last tick.
                time=millisUntilFinished/1000;
            }

            @Override
            public void onFinish() {
                onEnd();
            }
        };

        this.countDownTimer.start();

        isStart=true;
    }

    public void start(int time) {
        this.time = time;
        // Records when this session started in preferences, under the key from TimeUtil.
        PreferencesUtils.putLong(TimeUtil.getStartTimeKey(), System.currentTimeMillis());

        initStart();
    }

    //暂停定时器
    public void pause() {
        isPause = true;
        // Saves the remaining time in milliseconds, then drops the timer so isStart() no longer
        // reports true from it.
        PreferencesUtils.putLong("MASSAGER_PAUSE_TIME",time*1000);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //继续定时器
    public void resume() {
        isPause = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Rebuilds the timer from the seconds saved by the last tick, with the same 30 ms padding
        // as initStart.
        this.countDownTimer = new CountDownTimer(time*1000+ 30, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                EventBusEvent eventBusEvent = new EventBusEvent();
                eventBusEvent.setCode(65540);
                MyLogUtil.e("发送时间指令         " + millisUntilFinished+"    "+time);
                eventBusEvent.setData(millisUntilFinished);
                EventBusUtil.sendStickyEvent(eventBusEvent);
                isStart=true;
                time=millisUntilFinished/1000;
            }

            @Override
            public void onFinish() {
                onEnd();
            }
        };

        this.countDownTimer.start();

    }

    //停止定时器
    public void stop() {
        MyLogUtil.e("服务停止");
        isStart = false;
        // onEnd runs before the timer is cancelled, so the end event goes out even when no timer
        // was running.
        onEnd();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public boolean isStart() {
        // Any live timer object counts as started, even after isStart was set false.
        if (countDownTimer != null) {
            isStart=true;
        }
        return isStart;
    }

    private void onEnd() {
        isStart = false;
        // The end is signalled with code 65541 through sendEvent, while ticks go through
        // sendStickyEvent.
        EventBusEvent eventBusEvent=new EventBusEvent(65541);
        MyLogUtil.e("发送结束指令");
        EventBusUtil.sendEvent(eventBusEvent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class CountDownBinder extends Binder {

        /**
         * Package-private, so only classes in this package can get the service instance from the
         * binder.
         */
        CountDownService getService() {
            return CountDownService.this;
        }
    }
    private long startTime = 0;
    private long endTime=0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sends one handler message and re-posts itself every 1000 ms once it is first run.
        runnable = new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                mHandler.postDelayed(this, 1000);
            }
        };

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {

        return super.bindService(service, conn, flags);
    }
}
