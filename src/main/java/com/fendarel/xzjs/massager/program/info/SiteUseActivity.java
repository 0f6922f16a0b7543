/*
 * Shows the usage methods and the massage points for one body part in a single list whose adapter
 * is swapped by two tabs, then opens the massager screen with that part. initView builds the tabs
 * and both adapters over the shared ffList and dwList, and shows a progress dialog. initData reads
 * the BuweiBean from the "POSITION" extra, maps the device locale to a language code and requests
 * the part's data; the response refills both lists in place. Tapping the start row posts an event
 * carrying a PositionBean, may finish every tracked activity, and starts MassagerActivity.
 */
package com.fendarel.xzjs.massager.program.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.PositionBean;
import com.fendarel.xzjs.bean.SiteUsePosBean;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.base.MsgBaseActivity;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.massager.program.adapter.SitePosAdapter;
import com.fendarel.xzjs.massager.program.adapter.SiteUseAdapter;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.fendarel.xzjs.view.MyTabLayout;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description:使用方法对应的activity
 */

public class SiteUseActivity extends MsgBaseActivity {
    private ProgramBean.DataBean.BuweiBean bean;
    private ListView mListView;
    /**
     * The adapters are built over these exact list instances, so initPos and initUse change them
     * in place and then notify, rather than assigning new lists.
     */
    private List<SiteUsePosBean.DwListBean> dwList = new ArrayList<>();
    private List<SiteUsePosBean.FfListBean> ffList = new ArrayList<>();
    private SiteUseAdapter useAdapter;
    private SitePosAdapter posAdapter;
    private LinearLayout llStart;
    private MyTabLayout mTablayout;
    /**
     * id, name and refId are copied from bean in initData for the start click: id is the parsed
     * nameFlag and refId is the bean's id. They keep 0 and null when there is no bean.
     */
    private int id;
    private String name;
    private int refId;

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void initData() {
        bean = (ProgramBean.DataBean.BuweiBean) getIntent().getSerializableExtra("POSITION");
        // Locale is folded to a numeric code: zh-CN gives "1", zh-TW or zh-HK gives "2", and
        // anything else (for example en-US) gives "3". The code is then parsed to int for the
        // request.
        String language = Locale.getDefault().getLanguage() + "-"+Locale.getDefault().getCountry();
        MyLogUtil.e(language);
        if (language.equals("zh-CN")){
            language = "1";
        }else if (language.equals("zh-TW") || language.equals("zh-HK")){
            language = "2";
        }else {
            language = "3";
        }
        if (bean != null) {
            name = bean.getName();
            // Integer.parseInt throws NumberFormatException if nameFlag is not a plain decimal
            // integer.
            id = Integer.parseInt(bean.getNameFlag());
            refId = bean.getId();
            tvTitle.setText(name);
            // Each of the three callbacks dismisses the progress dialog that initView showed.
            HttpService.getInstance().getSiteSymptomInfo(Integer.parseInt(bean.getNameFlag()),Integer.parseInt(language), new NetworkCallback() {
                @Override
                public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                    dismissProgressDialog();
                    MyLogUtil.e(object.toString());
                    Gson gson = new Gson();
                    // The response object's string form is parsed with Gson; the usage list feeds
                    // the first tab and the point list feeds the second.
                    SiteUsePosBean siteUsePosBean = gson.fromJson(object.toString(), SiteUsePosBean.class);
                    initUse(siteUsePosBean.getFfList());
                    initPos(siteUsePosBean.getDwList());
                }

                @Override
                public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                    dismissProgressDialog();
                }

                @Override
                public void onErrorNetwork(String t) {
                    dismissProgressDialog();
                    ToastUtils.show(getResources().getString(R.string.text_err_net));
                }
            });
        }

    }

    /**
     * Both init methods replace the whole content, so a second response would not append
     * duplicates.
     */
    private void initPos(List<SiteUsePosBean.DwListBean> list) {
        dwList.clear();
        dwList.addAll(list);
        posAdapter.notifyDataSetChanged();
    }

    private void initUse(List<SiteUsePosBean.FfListBean> list) {
        ffList.clear();
        ffList.addAll(list);
        useAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {

        // "MASSAGE_USE_3" is set by the start row, so this guide disappears after the first start.
        if (PreferencesUtils.getBoolean("MASSAGE_USE_3", false)) {
            findViewById(R.id.ll_guide).setVisibility(View.GONE);
        }
        mTablayout = (MyTabLayout) findViewById(R.id.tablayout);
        llStart = (LinearLayout) findViewById(R.id.ll_start);
        // The tags 1 and 2 are what the listener switches on, not the tab index. The listener is
        // registered only after both tabs exist, so the automatic selection of the first tab fires
        // no callback while mListView is still unassigned.
        TabLayout.Tab tab1 = mTablayout.newTab();
        tab1.setTag(1);
        tab1.setText( getResources().getString(R.string.text_use_way));
        mTablayout.addTab(tab1);
        TabLayout.Tab tab2 = mTablayout.newTab();
        tab2.setTag(2);
        tab2.setText(getResources().getString(R.string.text_site_pos));
        mTablayout.addTab(tab2);
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is unboxed from Integer; a tab without a tag would throw here.
                int position = (int) tab.getTag();
                switch (position) {
                    case 1:
                        mListView.setAdapter(useAdapter);
                        break;
                    case 2:
                        mListView.setAdapter(posAdapter);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mListView = (ListView) findViewById(R.id.listview);
        useAdapter = new SiteUseAdapter(mContext,ffList);
        posAdapter = new SitePosAdapter(mContext,dwList);
        // The usage adapter is set first to match the first tab, which TabLayout selects on its
        // own.
        mListView.setAdapter(useAdapter);
        llStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferencesUtils.getBoolean("MASSAGE_USE_3", false)) {
                    PreferencesUtils.putBoolean("MASSAGE_USE_3", true);
                }
                // The PositionBean carries only id, name and refId, taken from the fields that
                // initData filled.
                PositionBean positionBean = new PositionBean();
                positionBean.setId(id);
                positionBean.setName(name);
                positionBean.setRefId(refId);
                EventBusEvent<PositionBean> event = new EventBusEvent<>();
                event.setData(positionBean);
                // The event is posted through sendStickyEvent before MassagerActivity is started.
                EventBusUtil.sendStickyEvent(event);
                // isSelected is set true at the end of this handler, so only the first start in
                // the process finishes the tracked activities; later starts leave the back stack
                // alone. This activity is finished too if ActivityManager tracks it.
                if (!MyApplication.isSelected() ) {
                    //首次点击时才结束其他activity
                    List<Activity> activitys = ActivityManager.getInstance().getActivitys();
                    //finish掉所有的activity
                    for (int i = 0; i < activitys.size(); i++) {
                        activitys.get(i).finish();
                    }
                }
                //启动MassagerActivity
                Intent intent = new Intent(mContext, MassagerActivity.class);
                // The flag is flipped only after the new screen has been launched.
                startActivity(intent);
                MyApplication.setIsSelected(true);
            }
        });

        // The dialog is shown during view setup; the request callbacks in initData dismiss it.
        showProgressDialog();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_site_use;
    }
}
