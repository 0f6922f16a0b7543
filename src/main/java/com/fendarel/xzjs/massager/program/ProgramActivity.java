/*
 * Shows massage body positions in a two-column grid and a ranked program list in a single-column
 * list, using one RecyclerView that swaps adapter and layout manager when the tab changes.
 * onCreate requests the Bluetooth permission group, shows a loading dialog, builds the views and
 * then fetches the positions from the server. On a network error, or on a server error other than
 * an invalid token, the positions come from a list built from local string resources instead. Both
 * adapters wrap the activity's own lists, so every update edits those lists and notifies. A stored
 * first-use flag hides the guide once it is set; until then it blocks tab switching and the DIY
 * entry.
 */
package com.fendarel.xzjs.massager.program;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.diy.DiyProgramActivity;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.massager.program.adapter.DIYProgramAdapter;
import com.fendarel.xzjs.massager.program.adapter.PositionAdapter;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.StatusBarUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing massage positions and ranked programs in one RecyclerView, switching adapter and
 * layout manager by tab. The presenter fills the ranking list of the second tab.
 */
public class ProgramActivity extends AppCompatActivity implements ProgramContract.View {

    /**
     * Created in onCreate, started once the adapters exist, and told whenever the ranking tab is
     * chosen.
     */
    private ProgramContract.Presenter mPresenter;
    private Context mContext;
    /**
     * One dialog is reused for the whole activity: shown while the site request runs, then
     * dismissed by whichever request callback fires and again in onDestroy.
     */
    protected ProgressDialog mProgressDialog;

    private TextView tvTitle;
    private ImageView ivBack;
    private TextView mTvDiy;

    private RecyclerView recyclerView;
    private DIYProgramAdapter rankingAdapter;

    private PositionAdapter positionAdapter;
    /**
     * Backing list of positionAdapter, filled either from the site response or from the local
     * fallback JSON.
     */
    private List<ProgramBean.DataBean.BuweiBean> buweiBeanList = new ArrayList<>();
    /**
     * Backing list of rankingAdapter, refilled in place by showRanking.
     */
    private List<ProgramBean.DataBean.FangAnBean> fangAnBeanList = new ArrayList<>();

    private TabLayout tabLayout;
    /**
     * Help page address from the site response; it stays null when the request fails, and the info
     * button then ignores taps.
     */
    private String useHelpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        ActivityManager.getInstance().addActivity(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_massage_title));
        // A denial closes the screen. Granting needs no action, because the rest of onCreate goes
        // on without waiting for the result.
        XXPermissions.with(this)
                .permission(Permission.Group.BLUETOOTH)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        finish();
                    }
                });
        mPresenter = new ProgramPresenter(this);
        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);
        // Shown before the request starts; each of the three request callbacks dismisses it, so it
        // ends whichever way the request goes.
        showProgressDialog(getResources().getString(R.string.loding));
        // The same first-use flag gates tab switching and the DIY button in initView.
        if (PreferencesUtils.getBoolean("MASSAGE_USE_1", false)){
            findViewById(R.id.ll_guide).setVisibility(View.GONE);
        }
        // initView must run before initData, because the request callbacks notify positionAdapter,
        // which initView creates.
        initView();
        initData();
        // Started last, so rankingAdapter already exists if the presenter calls showRanking.
        mPresenter.start();
    }

    private void initData() {
        // Concatenating with an empty string sends the language setting in its text form.
        HttpService.getInstance().getSite(MyApplication.language + "", new NetworkCallback() {
            @Override
            public void onResponse(Object bean, ResponseCommonParamsBean commonBean) {
                dismissProgressDialog();
                String response = bean.toString();
                MyLogUtil.e(response);
                // Replaces each literal six-character sequence (backslash, backslash, r,
                // backslash, backslash, n) with a real carriage return and line feed before
                // parsing, so texts in the response keep their line breaks.
                response = response.replace("\\\\r\\\\n", "\r\n");
                Gson gson = new Gson();
                ProgramBean.DataBean programBean = gson.fromJson(response, ProgramBean.DataBean.class);
                // Appends without clearing; the list is still empty here because this request is
                // made once per onCreate.
                buweiBeanList.addAll(programBean.getBuwei());
                positionAdapter.notifyDataSetChanged();
                // Kept for the info button; if the response has no detail address, that button
                // stays inert.
                useHelpUrl = programBean.getDetail();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonBean) {
                MyLogUtil.e(commonBean.getCode() + "   " + commonBean.getErrorStr());
                dismissProgressDialog();
                // An invalid token opens country selection and leaves the grid empty. Every other
                // server error falls back to the local positions.
                if (commonBean.getCode() == AppErrorEnums.APP_TOKEN_INVALID.getCode()) {
                    startActivity(new Intent(mContext, SelectCountryActivity.class));
                }else {
                    initLocal();
                }
            }

            @Override
            public void onErrorNetwork(String errorStr) {
                //网络错误
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
                // A network failure shows a toast and still fills the grid from local data.
                initLocal();
            }
        });

        // Runs as soon as the request has been handed off; the callbacks do their own notify once
        // data is in the list.
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fallback JSON from the current string resources, so names follow the app
     * language, then replaces the whole position list with it.
     */
    private void initLocal() {
        initJson();
        // Cleared first, so the fallback never stacks on top of earlier entries.
        buweiBeanList.clear();
        Gson gson = new Gson();
        buweiBeanList.addAll((List) gson.fromJson(json,new TypeToken<List<ProgramBean.DataBean.BuweiBean>>(){}.getType()));
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing for an empty message, when the dialog is already showing, or when the activity
     * is finishing or destroyed, since showing a dialog on a dead window can throw; show itself is
     * still wrapped in a catch.
     */
    public void showProgressDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing() && mContext != null ) {
            if (!((Activity)mContext).isFinishing()
                    && !((Activity)mContext).isDestroyed()) {
                mProgressDialog.setMessage(msg);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // The back key may cancel the dialog, but a tap outside it may not.
                mProgressDialog.setCancelable(true);
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same liveness checks as showProgressDialog, so a callback that arrives after finish
     * skips the dismiss.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && mContext != null
                && !((Activity)mContext).isFinishing()
                && !((Activity)mContext).isDestroyed()) {
            mProgressDialog.dismiss();
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle.setText(getResources().getString(R.string.massager_program));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        mTvDiy = (TextView) findViewById(R.id.tv_help);
        mTvDiy.setVisibility(View.VISIBLE);
        mTvDiy.setText(getResources().getString(R.string.title_diy));
        mTvDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first-use flag is set, the DIY button is visible but ignores taps.
                if (!PreferencesUtils.getBoolean("MASSAGE_USE_1",false)){
                    return;
                }
                Intent intent = new Intent(ProgramActivity.this,DiyProgramActivity.class);
                startActivity(intent);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        final TabLayout.Tab position = tabLayout.newTab();
        position.setText(getResources().getString(R.string.massager_position));
        // The listener switches on these tags, not on tab positions: tag 0 is positions and tag 1
        // is ranking.
        position.setTag(0);
        tabLayout.addTab(position);
        final TabLayout.Tab ranking = tabLayout.newTab();
        ranking.setText(getResources().getString(R.string.title_top));
        ranking.setTag(1);
        tabLayout.addTab(ranking);
        // Attached only after both tabs are added, so the automatic selection of the first tab
        // does not reach it; the grid and position adapter are set directly further down to match
        // that tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Unboxes the tag set when the tab was created; a tab added without a tag would
                // throw here.
                int tag = (int) tab.getTag();
                switch (tag){
                    case 0:
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                        recyclerView.setAdapter(positionAdapter);
                        break;
                    case 1:
                        // Ranking tab: a single column, and the presenter is told so it can supply
                        // the list through showRanking.
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        recyclerView.setAdapter(rankingAdapter);
                        mPresenter.onTabChange();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Left empty, so tapping the current tab again neither reloads nor resets the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (!PreferencesUtils.getBoolean("MASSAGE_USE_1", false)) {
            // Treats TabLayout's first child as the strip of tab views and makes each one
            // non-clickable, locking the user on the position tab. The flag is read only here, so
            // setting it takes effect the next time this screen is created.
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setClickable(false);
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Both adapters are built once over the activity's lists; later updates change those same
        // list objects and notify, and never hand the adapters new lists.
        rankingAdapter = new DIYProgramAdapter(mContext,fangAnBeanList);
        positionAdapter = new PositionAdapter(buweiBeanList,mContext);
        recyclerView.setAdapter(positionAdapter);

        findViewById(R.id.tv_show_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a site response has supplied a help address.
                if (useHelpUrl != null) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", useHelpUrl);
                    intent.putExtra("name", getResources().getString(R.string.massager_help_title));
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void setPresenter(ProgramContract.Presenter presenter) {
        // Any presenter passed here replaces the one created in onCreate.
        this.mPresenter = presenter;
    }

    @Override
    public void showRanking(List<ProgramBean.DataBean.FangAnBean> list) {
        // Clears and refills in place because rankingAdapter holds this same list object;
        // assigning a new list would leave the adapter showing the old rows.
        fangAnBeanList.clear();
        fangAnBeanList.addAll(list);
        rankingAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed without the liveness checks so the dialog does not outlive its window; the
        // next line pairs with the addActivity call in onCreate.
        mProgressDialog.dismiss();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBack like the toolbar arrow; returning true stops the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void onBack() {
        finish();
    }

    /**
     * Fallback position JSON, rebuilt by each initJson call.
     */
    private String json;

    // Local position list used when the site request fails; imgRes/pasteimgRes are resource ids
    private void initJson() {
        // An array of eleven position entries. Localized names and symptom texts are inserted
        // without escaping, so those resources must not contain double quotes or backslashes for
        // the array to parse.
        json = "[{\n" +
                "\t\t\"id\": 1,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_jing)+"\",\n" +
                "\t\t\"nameFlag\": \"1\",\n" +
                "\t\t\"imgRes\": 2131230960,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_jing)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131623994\n" +
                "\t}, {\n" +
                "\t\t\"id\": 4,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_zhou)+"\",\n" +
                "\t\t\"nameFlag\": \"2\",\n" +
                "\t\t\"imgRes\": 2131231192,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_zhou)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131624024\n" +
                "\t}, {\n" +
                "\t\t\"id\": 7,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_jian)+"\",\n" +
                "\t\t\"nameFlag\": \"3\",\n" +
                "\t\t\"imgRes\": 2131230958,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_jian)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131623993\n" +
                "\t}, {\n" +
                "\t\t\"id\": 10,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_xi)+"\",\n" +
                "\t\t\"nameFlag\": \"4\",\n" +
                "\t\t\"imgRes\": 2131231189,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_xi)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131624022\n" +
                "\t}, {\n" +
                "\t\t\"id\": 13,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_yao)+"\",\n" +
                "\t\t\"nameFlag\": \"5\",\n" +
                "\t\t\"imgRes\": 2131231190,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_xi)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131624021,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_yao)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131624023\n" +
                "\t}, {\n" +
                "\t\t\"id\": 16,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_tun)+"\",\n" +
                "\t\t\"nameFlag\": \"6\",\n" +
                "\t\t\"imgRes\": 2131231178,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_tun)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131624020\n" +
                "\t}, {\n" +
                "\t\t\"id\": 19,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_datui)+"\",\n" +
                "\t\t\"nameFlag\": \"7\",\n" +
                "\t\t\"imgRes\": 2131230859,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_datui)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131623945\n" +
                "\t}, {\n" +
                "\t\t\"id\": 22,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_xiaotui)+"\",\n" +
                "\t\t\"nameFlag\": \"8\",\n" +
                "\t\t\"imgRes\": 2131231188,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_xiaotui)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131624021\n" +
                "\t}, {\n" +
                "\t\t\"id\": 25,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_geda)+"\",\n" +
                "\t\t\"nameFlag\": \"9\",\n" +
                "\t\t\"imgRes\": 2131230813,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_geda)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131623948\n" +
                "\t}, {\n" +
                "\t\t\"id\": 28,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_huai)+"\",\n" +
                "\t\t\"nameFlag\": \"10\",\n" +
                "\t\t\"imgRes\": 2131230927,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_huai)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131623950\n" +
                "\t}, {\n" +
                "\t\t\"id\": 29,\n" +
                "\t\t\"language\": \"1\",\n" +
                "\t\t\"name\": \""+getResources().getString(R.string.position_fubu)+"\",\n" +
                "\t\t\"nameFlag\": \"11\",\n" +
                "\t\t\"imgRes\": 2131230894,\n" +
                "\t\t\"symptoms\": \""+getResources().getString(R.string.symptoms_fubu)+"\",\n" +
                "\t\t\"pasteimgRes\": 2131230895\n" +
                "\t}]";
    }
}
