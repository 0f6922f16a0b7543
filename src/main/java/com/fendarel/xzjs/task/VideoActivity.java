/*
 * Plays the video named by the launching intent, shows a countdown of the seconds left, and after
 * playback offers to share a QR image to the WeChat timeline. onCreate first sets up the views and
 * the loading dialog, then reads the intent and starts loading, then registers the WeChat API and
 * a receiver for share results. A self-reposting runnable drives the countdown through the
 * handler. When a share-result broadcast reports success, the task id is sent to the server and
 * the screen closes.
 */
package com.fendarel.xzjs.task;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.share.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * 播放视频，并且分享微信
 */
public class VideoActivity extends AppCompatActivity {
    private VideoView mVideoView;
    private TextView mTvTime;
    private TextView mTvClose;
    private TextView mTvShare;
    private Context mContext;
    private ImageView qrImageView;
    private String qrcode;
    private int id;//任务id
    private int sec;
    private static final int THUMB_SIZE = 150;
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, which
     * is the main thread, and its messages may update views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                sec--;
                // The remaining time is read from the player, not from sec; for a 30000 ms video
                // at position 28600 ms, (30000-28600)/1000 gives 1, shown as "1秒".
                int num=(mVideoView.getDuration()-mVideoView.getCurrentPosition())/1000;
                mTvTime.setText(num+"秒");
                if(num==0){
                    // Stopping at zero cancels the repeating timer; onDestroy cancels it too.
                    removeCallbacks(secondTimer);
                }
            }
        }
    };
    private Runnable secondTimer;
    private ProgressDialog progressDialog;
    /**
     * Filled by the bitmap load in initData; until it arrives, shareWeCath returns without sending
     * anything.
     */
    Bitmap bmp=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mContext=this;
        // iniView must run before initData, which uses the video view, the QR view and the
        // progress dialog that iniView creates.
        iniView();
        initData();
        initWX();
    }

    private void initWX() {
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("Action_WX_OK");
        intentFilter.addAction("Action_WX_CANCEL");
        intentFilter.addAction("Action_WX_DENIED");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceive,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceive,intentFilter);
        }
    }
    private void requestService(){
        //通知服务器，完成任务
        HttpService.getInstance().redTaskFinish(id+"", new NetworkCallback() {
            @Override
            public void onResponse(Object o, ResponseCommonParamsBean responseCommonParamsBean) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean responseCommonParamsBean) {
                ToastUtils.show(responseCommonParamsBean.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String s) {
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxReceive);
        // Removing the timer stops it from posting further ticks after the screen is gone.
        handler.removeCallbacks(secondTimer);
        progressDialog.dismiss();
    }

    /**
     * 微信分享
     * @param isTimeline 是否分享到朋友圈
     * @param imgPath 分享的文件路径
     */
    private void shareWeCath(boolean isTimeline, String imgPath){
        if(TextUtils.isEmpty(imgPath))
            return;
        //先判断下载是否完成
        if(bmp==null)
            return;
        WXImageObject imageObject=new WXImageObject(bmp);
        WXMediaMessage message=new WXMediaMessage();
        message.mediaObject=imageObject;
        message.title="标题";
        message.description="描述";
        // The full QR bitmap is the shared image, while the thumbnail is a 150 by 150 scaled copy
        // with filtering, turned into bytes by Util.bmpToByteArray.
        Bitmap bitmap= Bitmap.createScaledBitmap(bmp,THUMB_SIZE,THUMB_SIZE,true);
        message.thumbData= Util.bmpToByteArray(bitmap,true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with "img" followed by the current time in milliseconds, so each share
        // gets its own transaction value.
        req.transaction = buildTransaction("img");
        req.message = message;
        // The share button always passes true, so shares from this screen go to the timeline;
        // false would target a chat.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The logged value only says whether the request went out; the outcome is handled in
        // wxReceive through the broadcasts registered in initWX.
        boolean res = wxApi.sendReq(req);
        MyLogUtil.e("WXEntryActivity微信分享"+res);
    }
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initData() {
        Intent intent=getIntent();
        String vodUrl=intent.getStringExtra("url");
        // Falls back to -1 when the intent carries no "id" extra.
        id=intent.getIntExtra("id",-1);
        qrcode=intent.getStringExtra("qrcode");

        // The QR address is loaded twice: straight into the view, and as a Bitmap kept in bmp for
        // sharing, which also replaces the view's image when ready.
        Glide.with(mContext).load(qrcode).into(qrImageView);
        Glide.with(mContext).asBitmap().load(qrcode).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bmp=resource;
                qrImageView.setImageBitmap(bmp);
            }
        });

        mVideoView.setVideoPath(vodUrl);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MyLogUtil.e("  视频播放完成");
                // Setting this lets the close button finish without the warning dialog; the share
                // area hidden in iniView is shown in place of the video.
                isPlayComplete=true;
                findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);

            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration=mp.getDuration();
                MyLogUtil.e(duration+"  视频总时长");
                mVideoView.start();
                progressDialog.dismiss();
                // Adds one to the whole seconds for the first label, so 30500 ms shows "31秒"; from
                // the first tick, 500 ms later, the handler shows the player's own remaining time.
                sec=(duration/1000)+1;
                mTvTime.setText(sec+"秒");
                handler.postDelayed(secondTimer,500);
            }
        });
    }

    private void iniView() {
        findViewById(R.id.ll_share).setVisibility(View.GONE);
        mVideoView=findViewById(R.id.video_view);
        mTvTime=findViewById(R.id.tv_time);
        mTvClose=findViewById(R.id.tv_close);
        mTvShare=findViewById(R.id.tv_share);
        qrImageView=findViewById(R.id.iv_qrcode);
        // Shown before the video is set, and closed in onPrepared; a video that never prepares
        // leaves it up until the screen is closed.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("加载中....");
        progressDialog.show();
        // Re-posts itself every 500 ms, so the countdown refreshes twice a second; it starts from
        // onPrepared and stops when the handler or onDestroy removes it.
        secondTimer=new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this,500);
            }
        };
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有播放完成时提示，退出会无法得到奖励
                if(!isPlayComplete)
                    new AlertDialog.Builder(mContext).setMessage("观看完整视频可获得视频奖励").setPositiveButton("继续观看",null)
                            .setNegativeButton("关闭视频", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create().show();
                else
                    finish();
            }
        });
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WeChat installed, a message is shown and nothing is sent.
                if(!wxApi.isWXAppInstalled()){
                    ToastUtils.show(getResources().getString(R.string.check_wechat));
                    return;
                }
                shareWeCath(true,qrcode);
            }
        });
    }
    private IWXAPI wxApi;
    BroadcastReceiver wxReceive=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Success reports the task and closes the screen, denial closes it with a message, and
            // cancel only shows a message and leaves the screen open.
            if (intent.getAction().equals("Action_WX_OK")) {
                ToastUtils.show( "分享成功");
                // Only a successful share reports the task as finished; an error in that report is
                // told.
                requestService();
                finish();
            } else if (intent.getAction().equals("Action_WX_CANCEL")) {
                ToastUtils.show( "分享取消");
            } else if (intent.getAction().equals("Action_WX_DENIED")) {
                ToastUtils.show( "分享失败");
                finish();
            }
        }
    };
    private boolean isPlayComplete=false;//视频是否播放完毕
}
