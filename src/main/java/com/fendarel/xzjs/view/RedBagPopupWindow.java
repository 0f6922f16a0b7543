/*
 * Shows a popup with a list of reward tasks that it loads from the server, and runs each task's
 * action when its row is tapped. initData fills the three task rows, or switches to a help pane
 * for some error codes. Nothing in the class calls initData first, so the owner must call it after
 * construction. A tap on the share row stores the task id and sends an image to WeChat. A WeChat
 * result broadcast, caught by the receiver that registerReceiver installs, then reports that id as
 * finished and reloads. The massage task is reported through onMassageComplete, using the id that
 * the last load kept in amId. Claiming a reward also reloads the list when it succeeds.
 */
package com.fendarel.xzjs.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.TaskBean;
import com.fendarel.xzjs.massager.program.ProgramActivity;
import com.fendarel.xzjs.task.VideoActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.share.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fenrolix.com.taxilibrary.AccessLayerHost;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.List;

public class RedBagPopupWindow extends PopupWindow {

    private View mRootView;
    private Context mContext;

    private RelativeLayout mRlMeSelectTakePhoto;
    private LinearLayout mLlRoot;

    private DailyTaskView mDtvShare;
    private DailyTaskView mDtvTuijian;
    private DailyTaskView mDtvAnmo;
    private TaskBean taskBean;
    private IWXAPI wxApi;

    /**
     * Holds the share task's id from the moment of the tap until the success broadcast arrives. A
     * second share started before then overwrites it, so only the latest id is reported.
     */
    private int id;//分享后上传分享，结束后上传按钮id
    private String qrcode;

    public RedBagPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // The view is inflated with no parent, so the popup's own width and height settings below
        // decide its size.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.popup_red_bag, null);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        // A non-null background lets outside touches and the back key dismiss a PopupWindow on
        // older platform releases.
        setBackgroundDrawable(new BitmapDrawable());
        initView();
        initWX();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Every success and error path below runs on the views that initView has already looked up. A
     * load failing with a network error leaves whatever pane and data the popup last showed.
     */
    public void initData() {
        HttpService.getInstance().getRedTaskList(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e(object.toString());

                // Undoes the -43 state shown in onErrorResponse: the close-icon background comes
                // back, the help pane is hidden and the task list is shown again.
                mRlMeSelectTakePhoto.setBackgroundResource(R.drawable.ic_reb_close);
                mRootView.findViewById(R.id.ll_help).setVisibility(View.GONE);
                mRootView.findViewById(R.id.ll_root).setVisibility(View.VISIBLE);

                // The response object is turned back into text with toString and parsed as JSON,
                // so its string form must be the raw TaskBean JSON.
                taskBean = new Gson().fromJson(object.toString(), TaskBean.class);
                // The first entry is the massage task, bound to mDtvAnmo, and its id is kept in
                // amId for onMassageComplete; the second and third are the share and recommend
                // tasks. A shorter or null list throws here and is swallowed, which leaves the
                // remaining views unbound.
                try {
                    List<TaskBean.ReturnListBean> list = taskBean.getReturnList();
                    mDtvAnmo.setData(list.get(0));
                    amId = list.get(0).getId();
                    mDtvShare.setData(list.get(1));
                    mDtvTuijian.setData(list.get(2));
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // -43 keeps the popup open but swaps the list for the help pane with a transparent
                // header, and the toast asks the user to follow the public account. -45 closes the
                // popup, because rewards need a WeChat login. Other codes change nothing.
                if (commonParams.getCode() == -43) {
                    ToastUtils.show("请关注示例服务公众号后进行红包任务");
                    mRlMeSelectTakePhoto.setBackgroundColor(Color.parseColor("#00000000"));
                    mRootView.findViewById(R.id.ll_help).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.ll_root).setVisibility(View.GONE);
                } else if (commonParams.getCode() == -45) {
                    ToastUtils.show("非微信登录，请使用微信登录才能使用红包功能");
                    dismiss();
                }
            }

            @Override
            public void onErrorNetwork(String error) {

            }
        });
    }

    private void initWX() {
        // The API must be created and registered with the app id before wxApi.sendReq or
        // isWXAppInstalled are used.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * wxReceive compares against these exact action strings, so whatever sends the share result
     * must use the same three names.
     */
    private IntentFilter initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action_WX_OK");
        filter.addAction("Action_WX_CANCEL");
        filter.addAction("Action_WX_DENIED");
        return filter;
    }

    /**
     * RECEIVER_NOT_EXPORTED exists from API 33 and blocks broadcasts from other apps. Broadcasts
     * sent by this app are still delivered. Each call should be matched by unRegisterRecericver on
     * the same context, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void registerReceiver(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wxReceive, initFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wxReceive, initFilter());
        }
    }

    public void unRegisterRecericver(Context context) {
        context.unregisterReceiver(wxReceive);
    }

    BroadcastReceiver wxReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a successful share reports progress. Cancel and denied just show a toast and
            // leave id to be overwritten by the next tap.
            if (intent.getAction().equals("Action_WX_OK")) {
                ToastUtils.show("分享成功");
                // requestService reports the share task as done using the id captured at click
                // time; the list is reloaded once that report has been answered.
                requestService();
            } else if (intent.getAction().equals("Action_WX_CANCEL")) {
                ToastUtils.show("分享取消");
            } else if (intent.getAction().equals("Action_WX_DENIED")) {
                ToastUtils.show("分享失败");
            }

        }
    };

    private void requestService() {
        // The int id is sent as text, so id 12 becomes "12". On success the list is reloaded, so
        // the share row can change to its claimable state.
        HttpService.getInstance().redTaskFinish(id + "", new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                initData();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show("网络错误，请重试");
            }
        });
    }

    private void initView() {
        mRlMeSelectTakePhoto = (RelativeLayout) mRootView.findViewById(R.id.rl_me_select_take_photo);
        mLlRoot = (LinearLayout) mRootView.findViewById(R.id.ll_root);

        mDtvShare = (DailyTaskView) mRootView.findViewById(R.id.dtv_share);
        mDtvTuijian = (DailyTaskView) mRootView.findViewById(R.id.dtv_tuijian);
        mDtvAnmo = (DailyTaskView) mRootView.findViewById(R.id.dtv_anmo);

        // The row passes its button state as tag. State 0 means the task is not done, so the code
        // runs it. State 1 means the reward can be claimed. State 2 means the task is already
        // finished.
        mDtvShare.setClickCallBack(new DailyTaskView.OnClickCallBack() {
            @Override
            public void onClick(int tag, TaskBean.ReturnListBean bean) {
                //show button 0还没做，去做  1可以领取 2已经完成
                if (tag == 0) {
                    MyLogUtil.e("任务1");
                    // The row calls back only once it holds a task, and initData sets taskBean
                    // before it hands the rows their tasks, so taskBean is set here.
                    if (TextUtils.isEmpty(taskBean.getVideoUrl())) {
                        if (!wxApi.isWXAppInstalled()) {
                            ToastUtils.show(mContext.getResources().getString(R.string.check_wechat));
                            return;
                        }
                        // id must be set before sharing starts, because the share result arrives
                        // later by broadcast and requestService reads id then.
                        id = bean.getId();
                        // true picks the timeline scene in shareWeCath. The image comes from
                        // taskBean.getCodeImage(), not from the second argument.
                        shareWeCath(true,qrcode);
                    } else {
                        // When the server supplies a video, sharing is handed to VideoActivity
                        // together with the task id and code image. This popup then never sets id
                        // for that share.
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("url", taskBean.getVideoUrl());
                        intent.putExtra("qrcode",taskBean.getCodeImage());
                        mContext.startActivity(intent);
                    }
                } else if (tag == 1) {
                    // Claims the reward for this task. A success reloads the list so the row moves
                    // to its finished state, and a server error shows the server's own message.
                    HttpService.getInstance().sendRedPack(bean.getId() + "", new NetworkCallback() {
                        @Override
                        public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                            initData();
                        }

                        @Override
                        public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                            ToastUtils.show(commonParams.getErrorStr());
                        }

                        @Override
                        public void onErrorNetwork(String error) {
                            ToastUtils.show("网络错误，请重试");
                        }
                    });
                } else if (tag == 2) {
                    ToastUtils.show("已完成");
                }
            }
        });
        // The recommend row only logs a tap and does nothing else.
        mDtvTuijian.setClickCallBack(new DailyTaskView.OnClickCallBack() {
            @Override
            public void onClick(int tag, TaskBean.ReturnListBean bean) {
                MyLogUtil.e("任务2");
            }
        });
        mDtvAnmo.setClickCallBack(new DailyTaskView.OnClickCallBack() {
            @Override
            public void onClick(int tag, TaskBean.ReturnListBean bean) {
                MyLogUtil.e("任务3");
                //show button 0还没做，去做  1可以领取 2已经完成
                if (tag == 0) {
                    // The massage task is done in ProgramActivity. Its completion comes back
                    // through onMassageComplete, not through this row.
                    mContext.startActivity(new Intent(mContext, ProgramActivity.class));
                    dismiss();
                } else if (tag == 1) {
                    ToastUtils.show("领取");
                    HttpService.getInstance().sendRedPack(bean.getId() + "", new NetworkCallback() {
                        @Override
                        public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                            initData();
                        }

                        @Override
                        public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                            // Server codes get their own messages: -43 asks the user to follow the
                            // public account, -44 says the task must be finished first, and -45
                            // asks for a WeChat login. Any other code shows a generic system
                            // error.
                            if (commonParams.getCode() == -43) {
                                ToastUtils.show("请关注示例服务公众号后进行领取");
                            } else if (commonParams.getCode() == -44) {
                                ToastUtils.show("请先完成任务");
                            } else if (commonParams.getCode() == -45) {
                                ToastUtils.show("请用微信登录");
                            } else {
                                ToastUtils.show("系统异常");
                            }
                        }

                        @Override
                        public void onErrorNetwork(String error) {
                            ToastUtils.show("网络错误，请重试");
                        }
                    });

                }

            }
        });

        mRootView.findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The help page address is built from the host that AccessLayerHost currently
                // reports, followed by a fixed page path, over plain http.
                intent.putExtra("url", "http://" + AccessLayerHost.getInstance().getHttpHost() + "/kdam_conn_guanzhu.html");
                intent.putExtra("name", "使用帮助");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 分享微信
     */
    private void shareWeCath(boolean isTimeline, String filePath) {
        // Glide loads the image from the code-image URL in the last loaded taskBean, and the share
        // runs only in the asynchronous ready callback. If the load fails, nothing is sent and the
        // popup shows no message.
        Glide.with(mContext)
                .asBitmap()
                .load(taskBean.getCodeImage())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bmp = resource;
                        // A null bitmap ends the share quietly, so no request reaches WeChat.
                        if (bmp == null) {
                            return;
                        }
                        WXImageObject imgObject = new WXImageObject(bmp);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObject;
                        msg.title = "标题";
                        msg.description = "描述";
                        // The thumbnail is a separate 150×150 copy. WeChat sends the full image
                        // through WXImageObject and the small one as thumbData. bmp is Glide's,
                        // so it is not recycled here.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction tag is "img" followed by the current time in
                        // milliseconds; at millis 12345 it is "img12345". WeChat returns it in the
                        // response, so it can be matched to this request.
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
                                : SendMessageToWX.Req.WXSceneSession;
                        // sendReq only reports whether the request was handed to WeChat, and that
                        // result is only logged here. The share's outcome arrives later as one of
                        // the broadcasts wxReceive handles.
                        boolean sent = wxApi.sendReq(req);
                        MyLogUtil.e("WXEntryActivity微信分享" + sent);
                    }
                });
    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond count, with no prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Keeps the most recently loaded share image between Glide's callback and building the
     * request.
     */
    Bitmap bmp = null;//二维码图片
    private static final int THUMB_SIZE = 150;

    /**
     * Stays 0 until initData binds the first task, so an earlier onMassageComplete reports "0".
     */
    private int amId = 0;

    /**
     * Reports the massage task as finished and reloads the list on success. A server error is
     * ignored silently, and only a network error shows a toast.
     */
    public void onMassageComplete() {
        HttpService.getInstance().redTaskFinish(amId + "", new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                initData();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show("网络错误，请重试");
            }
        });
    }
}
