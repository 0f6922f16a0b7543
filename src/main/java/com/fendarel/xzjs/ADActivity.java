/*
 * Launch screen that shows a fetched advertisement picture with a five-second skip countdown
 * before opening MainActivity, or asks for privacy consent on first use. onCreate reads the stored
 * isUse flag: without it, the privacy dialog decides between going on and finishing; with it,
 * getData runs after 500 ms. A successful response loads the picture, shows the skip label and
 * starts mRunnable, which sends message 0 to mHandler every second. The handler counts time down
 * and navigates when it reaches zero. Failed requests go straight to MainActivity.
 */
package com.fendarel.xzjs;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendarel.xzjs.bean.ADBean;
import com.fendarel.xzjs.dialog.PrivacyAgreementDialog;
import com.fendarel.xzjs.util.JumpThirdAppUtil;
import com.fendarel.xzjs.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

public class ADActivity extends AppCompatActivity {

    private VideoView mVideoView;
    private LinearLayout mLlMain;
    private TextView mTvSkip;
    private ImageView mIvCover;
    private Runnable mRunnable;
    /**
     * Seconds left on the countdown. Each tick decrements it before updating the label, so the
     * label reads 4s first and 0s just before the screen leaves.
     */
    private int time = 5;
    private boolean isSkip = true;

    /**
     * Created on the main thread, so its messages and posted runnables run on the UI thread and
     * may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    time--;
                    mTvSkip.setText("跳过 " + time+"s");
                    // With time at 5 and one tick per second, this reaches zero on the fifth tick,
                    // about five seconds after the ad loads.
                    if (time == 0) {
                        // 倒计时结束，停止计时并关闭广告页
                        removeCallbacksAndMessages(null);
                        startActivity(new Intent(ADActivity.this,MainActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        mVideoView = findViewById(R.id.video_view);
        mLlMain = findViewById(R.id.ll_main);
        mTvSkip = findViewById(R.id.tv_skip);
        mIvCover = findViewById(R.id.iv_cover);



        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSkip) return;
                // Clearing the handler first stops a pending tick from also starting MainActivity
                // after this one does.
                mHandler.removeCallbacksAndMessages(null);
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
            }
        });

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The tick is sent before the runnable reposts itself, so when the handler clears
                // everything at zero, the already queued next run is removed too.
                mHandler.sendEmptyMessage(0);
                mHandler.postDelayed(this,1000);
            }
        };

        // isUse is written only after the user accepts the privacy dialog, so the first launch
        // shows the dialog and no ad.
        boolean isUse = PreferencesUtils.getBoolean("isUse", false);
        if (isUse) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            },500);

        } else {
            showPrivacyAgreementDialog();
        }
    }


    private void showPrivacyAgreementDialog() {
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(this);
        dialog.setListener(new PrivacyAgreementDialog.OnDialogClickListener() {
            @Override
            public void onAgreementComplete() {
                // Accepting saves the flag and opens MainActivity directly; refusing just finishes
                // and leaves isUse false, so the dialog appears again on the next launch.
                PreferencesUtils.putBoolean("isUse", true);
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onRefuseComplete() {
                finish();
            }
        });

        dialog.show();
    }


    private void getData() {
        HttpService.getInstance().getAD(1, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // A reply that comes after the user has left the screen is dropped.
                if (isFinishing()) return;
                // The response object is turned back into JSON text with toString and parsed into
                // ADBean, whose picture name becomes Glide's load source.
                String data = object.toString();
                MyLogUtil.e("数据"+data);
                ADBean adBean = new Gson().fromJson(data, ADBean.class);
                Glide.with(ADActivity.this).load(adBean.getPicName()).into(mIvCover);
                mTvSkip.setVisibility(View.VISIBLE);
                // The countdown starts one second after the response, so the first tick lands
                // then.
                mHandler.postDelayed(mRunnable,1000);
                // Tapping the container opens the ad link and leaves the countdown running.
                mLlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpThirdAppUtil.startTaobao(ADActivity.this, adBean.getPicLink());

                    }
                });
                mIvCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the picture stops the countdown and sets isJumpApp, so coming
                        // back to this screen opens MainActivity from onResume.
                        mHandler.removeCallbacksAndMessages(null);
                        isJumpApp = true;
                        JumpThirdAppUtil.startTaobao(ADActivity.this, adBean.getPicLink());

                    }
                });

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // A server error skips the ad and opens MainActivity at once; a network error
                // below does the same.
                if (isFinishing()) return;
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();

            }

            @Override
            public void onErrorNetwork(String error) {
                if (isFinishing()) return;
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();

            }
        });
    }

    /**
     * Leaving the screen stops the delayed request and the countdown, so neither opens MainActivity
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Set only by a tap on the ad picture.
     */
    private boolean isJumpApp = false;
    @Override
    protected void onResume() {
        super.onResume();
        if (isJumpApp) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    /**
     * Plays a video ad. Once prepared, it starts the countdown and playback and sets the skip
     * label to whole seconds of the duration, so 15500 ms shows 15; a playback error leaves for
     * MainActivity.
     */
    private void initVideo(String url) {
        MyLogUtil.e("加载视频");
        mVideoView.setVideoPath(url);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //视频播放完成的监听
                MyLogUtil.e("  视频播放完成");
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //视频准备完成，获取视频总时长，开始计时
                int duration = mp.getDuration();
                MyLogUtil.e(duration+"  视频总时长");

                mHandler.postDelayed(mRunnable,1000);

                mVideoView.start();
                mTvSkip.setText(""+duration / 1000);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //视频播放错误，则直接关闭当前页面
                MyLogUtil.e("  视频错误"+what+"    "+extra);
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
                // Returning false makes MediaPlayer also call the completion listener after this
                // error.
                return false;
            }
        });
    }
}
