/*
 * Drives the account page: it looks up its views in the host activity's view tree, wires one click
 * handler, and switches between a logged-in and a logged-out look by DeviceInfo.isLogin. An
 * EventObserver keeps the look in step by reacting to the login-success and logout events, and
 * refreshHead runs on every resume. The observer is registered in init and removed in onDestroy.
 * Clicks open other screens, most of them gated behind login, or ask the server to delete the
 * account or check for an update, whose reply can open a store page. logout only resets the views,
 * so code that ends a session clears the login flag itself.
 */
package com.fendarel.xzjs.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.fendarel.xzjs.BuildConfig;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.UserInfoActivity;
import com.fendarel.xzjs.usercenter.my.collect.MyCollectActivity;
import com.fendarel.xzjs.usercenter.my.suggest.SuggestActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.UseHelpActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.QQUtils;
import com.fendarel.xzjs.view.CircleImageView;
import com.tencent.tauth.Tencent;

import fenrolix.com.taxilibrary.AccessLayerHost;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.AppUpdate;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends AbsFragment implements View.OnClickListener {
    private static final String TAG = "MineFragment";
    //头像
    private CircleImageView ivHead;
    //登录按钮
    private Button btnLogin;
    //退出登录
    private TextView tvLogout;
    //注销
    private TextView tvZhuXiao;
    //电话
    private TextView phoneTv;
    private LinearLayout llCollect;
    private LinearLayout llHelp;
    private LinearLayout llFeedback;
    private LinearLayout llUpdate;
    private RelativeLayout headbgRl;
    private LinearLayout llShare;
    private LinearLayout llFamily;
    private EventObserver mObserver;

    private boolean isForce;//强制更新

    @Override
    protected void init() {
        // A detached fragment has no activity to search, so setup is skipped. The views below are
        // looked up in the activity's tree.
        if (getActivity() == null) {
            return;
        }
        ivHead = getActivity().findViewById(R.id.iv_head);
        btnLogin = getActivity().findViewById(R.id.btn_login);
        llHelp = getActivity().findViewById(R.id.ll_help);
        llCollect = getActivity().findViewById(R.id.ll_my_collect);
        //谷歌市场隐藏收藏
        if (BuildConfig.isGoogle) {
            llCollect.setVisibility(View.GONE);
        } else {
            llCollect.setVisibility(View.VISIBLE);
        }
        llFeedback = getActivity().findViewById(R.id.ll_feedback);
        llUpdate = getActivity().findViewById(R.id.ll_update);
        tvLogout = (TextView) getActivity().findViewById(R.id.tv_logout);
        tvZhuXiao = (TextView) getActivity().findViewById(R.id.tv_zhuxiao);
        phoneTv = (TextView) getActivity().findViewById(R.id.tv_mine_phone);
        //设置头部背景高度
        headbgRl = (RelativeLayout) getActivity().findViewById(R.id.rl_mine_head);
        ViewGroup.LayoutParams layoutParams = headbgRl.getLayoutParams();
        // The header is 60% of the width held in DeviceInfo, and the float product is cut to an
        // int, so a width of 1080 gives 648.
        layoutParams.height = (int) (DeviceInfo.width * 0.6f);
        headbgRl.setLayoutParams(layoutParams);
        ivHead.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvZhuXiao.setOnClickListener(this);
        getActivity().findViewById(R.id.ll_kefu).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_xieyi).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_yinsi).setOnClickListener(this);
        // Sets the first look from the stored flag, before any login event arrives.
        if (!DeviceInfo.isLogin) {
            logout();
        } else {
            loginSuccess();
        }
        // Subscribes only to the two event types in the array. Each handler re-checks
        // getActivity(), so no view is touched while the fragment is detached.
        EventSubject.getInstance().registerObserver(mObserver = new EventObserver() {
            @Override
            public void onChange(String type, byte[] data) {

                if ("SYSTEM_LOGING_SUCCESS".equals(type)) {
                    if (getActivity() != null) {
                        loginSuccess();
                    }
                } else if ("SYSTEM_LOGOUT".equals(type)) {
                    if (getActivity() != null) {
                        logout();
                    }
                }
            }
        }, new String[]{"SYSTEM_LOGING_SUCCESS", "SYSTEM_LOGOUT"});
        // The version name comes from DeviceInfo and is set through the view field rather than the
        // activity.
        String version = DeviceInfo.vname;
        ((TextView) view.findViewById(R.id.tv_mine_version)).setText(version);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_mine;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the avatar and nickname on each resume so the header follows DeviceInfo.
        // Nothing changes while logged out.
        refreshHead();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer registered once in init goes with the fragment.
        EventSubject.getInstance().removeObserver(mObserver);
    }


    @Override
    public void onClick(View view) {
        // The login button acts only while logged out. Help, feedback and collect open only when
        // logged in and otherwise go to login. Update, support chat and the two web pages need no
        // login.
        switch (view.getId()) {
            case R.id.btn_login:
                if (!DeviceInfo.isLogin) {
                    toLogin();
                }
                break;
            case R.id.iv_head:
                if (!DeviceInfo.isLogin) {
                    toLogin();
                } else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.ll_help:
                if (DeviceInfo.isLogin) {
                    startActivity(new Intent(mContext, UseHelpActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_feedback:
                if (DeviceInfo.isLogin) {
                    startActivity(new Intent(mContext, SuggestActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_my_collect:
                if (DeviceInfo.isLogin) {
                    startActivity(new Intent(mContext, MyCollectActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_update:
                update();
                break;
            case R.id.ll_kefu:
                QQUtils.jumpQQ(mContext, "123456789");
                break;
            case R.id.tv_logout:
                if (DeviceInfo.isLogin) {
                    // The flag is cleared before the views are reset, so later clicks on the
                    // avatar take the logged-out path.
                    DeviceInfo.getInstance().setIsLogin(false);
                    logout();
                    Snackbar.make(ivHead, getResources().getString(R.string.logout_success), Snackbar.LENGTH_LONG).show();
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_zhuxiao:
                if (DeviceInfo.isLogin) {
                    // Deletion runs only after confirmation in the shared dialog. The negative
                    // button's listener does nothing.
                    mAlertDialog.setMessage("注销账户将无法找回，无法登陆，请谨慎操作，是否继续注销账户？")
                            .setTitle("提示")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    zhuxiao();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    showAlertDialog();
                } else {
                    toLogin();
                }
                break;
            case R.id.ll_xieyi:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Both document pages load over plain http from the host AccessLayerHost currently
                // reports, with the name extra passed along.
                intent.putExtra("url", "http://" + AccessLayerHost.getInstance().getHttpHost() + "/useragree_bptMassage.html");
                intent.putExtra("name", "服务协议");
                startActivity(intent);
                break;
            case R.id.ll_yinsi:
                Intent intentYs = new Intent(mContext, WebViewActivity.class);
                intentYs.putExtra("url", "http://" + AccessLayerHost.getInstance().getHttpHost() + "/yinsizhengce_bptMassage.html");
                intentYs.putExtra("name", "隐私政策");
                startActivity(intentYs);
                break;
        }
    }

    /**
     * Asks the server to delete the account. Only a successful reply clears the login flag and
     * resets the page as the logout button does. Either failure shows a retry toast and leaves the
     * session untouched.
     */
    private void zhuxiao() {
        HttpService.getInstance().zhuXiaoUser(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                DeviceInfo.getInstance().setIsLogin(false);
                logout();
                Snackbar.make(ivHead, "注销账户成功！", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                ToastUtils.show("网络错误，请重试");
            }

            @Override
            public void onErrorNetwork(String msg) {
                ToastUtils.show("网络错误，请重试");
            }
        });
    }

    private void update() {
        // The first argument is "1" for the Google build and "0" otherwise. Every callback below
        // dismisses the progress dialog.
        HttpService.getInstance().update(BuildConfig.isGoogle ? "1" : "0", new NetworkCallback<AppUpdate>() {

            @Override
            public void onResponse(AppUpdate object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // An update is offered only when a reply exists and its version code is strictly
                // greater than the installed one. With installed 10, a server code of 12 offers
                // one, while 10 or a null reply falls to the up-to-date toast.
                if (object != null && object.getVersion() > DeviceInfo.vcode) {
                    LogUtil.e(TAG, "版本更新: " + object.toString());
                    mAlertDialog.setMessage(getResources()
                                    .getString(R.string.new_version) + object.getVName() + getResources()
                                    .getString(R.string.new_version_content) + object.getDescription())
                            .setPositiveButton(getResources().getString(R.string.update_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (BuildConfig.isGoogle) {
                                        jumpGoogleStore();
                                    } else {
                                        launchAppDetail();
                                    }
                                }
                            });
                    // An update is mandatory only when updateForce is 1 and the installed code is
                    // also below the lowest version. With installed 10 and a lowest version of 11,
                    // the dialog gets no later button and isForce is set. With a lowest version of
                    // 9, the later button is kept. Without updateForce 1, the later button is
                    // always added.
                    if (object.getUpdateForce() == 1) {//强制升级
                        if (object.getLowestVersion() > DeviceInfo.vcode) {
                            isForce = true;//低于最低版本，必须升级
                        } else {
                            mAlertDialog.setNegativeButton(getResources().getString(R.string.update_next), null);
                            isForce = false;
                        }
                    } else {
                        mAlertDialog.setNegativeButton(getResources().getString(R.string.update_next), null);
                        isForce = false;
                    }
                    showAlertDialog();
                } else {
                    ToastUtils.show(getResources().getString(R.string.latest_version));
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // A server-side error is only logged, and the user sees no message.
                LogUtil.e(TAG, "版本更新: " + commonParams.toString());
                dismissProgressDialog();
            }

            @Override
            public void onErrorNetwork(String msg) {
                LogUtil.e(TAG, "版本更新: " + msg.toString());
                // A network failure is told as such, not as an up-to-date reply.
                ToastUtils.show(getResources().getString(R.string.text_err_net));
                dismissProgressDialog();
            }
        });
    }

    private void launchAppDetail() {
        try {
            // Any app that handles market links may answer. If none does, the exception from
            // startActivity is only printed.
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpGoogleStore() {
        final String GOOGLE_PLAY = "com.android.vending";
        try {
            if (TextUtils.isEmpty(mContext.getPackageName())) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pins the intent to the com.android.vending package, so, unlike launchAppDetail, no
            // other store can take it.
            intent.setPackage(GOOGLE_PLAY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // 未安装商店
        }
    }

    private void toLogin() {
        startActivity(new Intent(mContext, SelectCountryActivity.class));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void loginSuccess() {
        // Loads the avatar through the application context, so the request is bound to the
        // application's lifecycle rather than this fragment's.
        Glide.with(MyApplication.getmContext())
                .load(DeviceInfo.imgLink)
                .placeholder(R.drawable.icon_header)
                .into(ivHead);

        tvLogout.setVisibility(View.VISIBLE);
        tvZhuXiao.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the login button's space in the layout while the logout
        // and delete links appear.
        btnLogin.setVisibility(View.INVISIBLE);
        phoneTv.setVisibility(View.VISIBLE);
        if (DeviceInfo.getType() == 0) {
            if (!TextUtils.isEmpty(DeviceInfo.phone) && DeviceInfo.phone.length() > 8) {
                // Type 0 masks a phone number longer than 8 characters by keeping 2 leading
                // characters and everything from index 8, so 12345678901 becomes 12****901.
                phoneTv.setText(DeviceInfo.phone.substring(0, 2) + "****" + DeviceInfo.phone.substring(8));
            }
        }
        if (DeviceInfo.getType() == 1) {
            if (!TextUtils.isEmpty(DeviceInfo.email)) {
                phoneTv.setText(DeviceInfo.email.substring(0, 3) + "****" + DeviceInfo.email.substring(DeviceInfo.email.length() - 4));
            }
        }
        // The label is then overwritten with the nickname whatever the type, and refreshHead sets
        // the same nickname and avatar again.
        phoneTv.setText(DeviceInfo.getNickName());
        refreshHead();
    }

    private void refreshHead() {
        // Does nothing while logged out, leaving the placeholder that logout set. dontAnimate
        // turns off Glide's load animation.
        if (DeviceInfo.isLogin) {
            Glide.with(MyApplication.getmContext())
                    .load(DeviceInfo.imgLink)
                    .dontAnimate()
                    .placeholder(R.drawable.icon_header)
                    .into(ivHead);
            phoneTv.setText(DeviceInfo.getNickName());
        }
    }


    private void logout() {

        // Resets only the views and the QQ session. DeviceInfo.isLogin is left as it is, so
        // callers that end a session clear it first.
        tvLogout.setVisibility(View.GONE);
        tvZhuXiao.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        phoneTv.setVisibility(View.GONE);
        ivHead.setImageResource(R.drawable.icon_header);
        // Also signs the Tencent SDK out, using the application context.
        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext()).logout(mContext.getApplicationContext());
    }

    //微盟登出
    private void wellatraLogout() {
        // Posts the user id to a remote logout endpoint with the stored access token in the query.
        // A new Volley queue is built on each call, and both outcomes are only logged.
        String url = "https://dopen.wellatra.com/api/1_0/janus/core/logout?accesstoken=" + MyApplication.wellatraToken;
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        JSONObject jsonBody = new JSONObject();
        try {
            // A failed put is only printed, and the request is still sent without openUserId.
            jsonBody.put("openUserId", DeviceInfo.uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyLogUtil.e("微盟登出" + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLogUtil.e("微盟登出error");
            }
        });

        // Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }
}
