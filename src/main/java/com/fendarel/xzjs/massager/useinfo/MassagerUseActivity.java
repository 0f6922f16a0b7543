/*
 * Presents one body part in two tabs, a description page and a usage-image page, and hands the
 * chosen part back to the massager screen. onCreate registers this activity with ActivityManager
 * (onDestroy removes it), reads the BuweiBean from the "POSITION" extra, then builds the header,
 * the fragments and the tabs. Both fragments receive the same bean through newInstance. A tab
 * switch hides one fragment and shows or adds the other in a single transaction, so neither page
 * is rebuilt. The start row posts a PositionBean event and finishes the two most recently tracked
 * activities.
 */
package com.fendarel.xzjs.massager.useinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.PositionBean;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;

import java.util.List;

public class MassagerUseActivity extends AppCompatActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private FragmentManager fragmentManager;
    private UseInfoFragment useInfoFragment;
    private PositionInfoFragment posFragment;
    private ProgramBean.DataBean.BuweiBean bean;

    /**
     * Fallback used for the title and the first tab when the extra carries no bean.
     */
    private String name = "部位";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massager_use);
        ActivityManager.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            bean = (ProgramBean.DataBean.BuweiBean) intent.getSerializableExtra("POSITION");
            // With no bean, the default name is kept; the fragments still get null.
            name = bean == null ? name : bean.getName();
        }
        initHeader();
        initView();
        initData();
    }

    private void initHeader() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle.setText(name);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        // Both fragments are created up front, but useInfoFragment is added only on the first
        // switch to tab 1, so its picture request starts then.
        posFragment = PositionInfoFragment.newInstance(bean);
        useInfoFragment = UseInfoFragment.newInstance(bean);
        // The position fragment is put up front, which matches tab 0 being selected first; on a
        // recreated screen it replaces the pages restored into the container.
        fragmentManager.beginTransaction().replace(R.id.content, posFragment).commit();
        findViewById(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The massage screen takes the position as a PositionBean whose id is the nameFlag.
                PositionBean positionBean = new PositionBean();
                // This dereferences bean, and parseInt needs nameFlag to be a decimal integer.
                positionBean.setId(Integer.parseInt(bean.getNameFlag()));
                positionBean.setName(bean.getName());
                positionBean.setRefId(bean.getId());
                positionBean.setPasteimg(bean.getPasteimg());
                positionBean.setPasteimgRes(bean.getPasteimgRes());
                positionBean.setSymptoms(bean.getSymptoms());
                EventBusEvent<PositionBean> eventBusEvent = new EventBusEvent<>();
                eventBusEvent.setData(positionBean);
                // Posted with sendEvent, whereas SiteUseActivity uses sendStickyEvent.
                EventBusUtil.sendEvent(eventBusEvent);
                List<Activity> activities = ActivityManager.getInstance().getActivitys();
                int size = activities.size();
                // Finishes the top two entries: with four tracked activities, indices 3 and 2.
                // Since this activity registers in onCreate, the last entry is normally this
                // screen and the one before it is the previous screen. Fewer than two entries
                // makes size - 2 negative and the call throws.
                activities.get(size - 1).finish();
                activities.get(size - 2).finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(name);
        // Tags 0 and 1 drive the listener. It is attached after both tabs are added, so the
        // initial selection of tab 0 fires nothing, and posFragment is already in place from the
        // replace above.
        tab1.setTag(0);
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText( getResources().getString(R.string.massager_use_mode));
        tab2.setTag(1);
        tabLayout.addTab(tab2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = (int) tab.getTag();
                // Hiding the other fragment and showing or adding this one share one commit, so
                // both pages never show at once.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (position) {
                    case 0:
                        transaction.hide(useInfoFragment);
                        if (posFragment.isAdded()) {
                            transaction.show(posFragment);
                        } else {
                            transaction.add(R.id.content, posFragment);
                        }
                        break;
                    case 1:
                        transaction.hide(posFragment);
                        if (useInfoFragment.isAdded()) {
                            transaction.show(useInfoFragment);
                        } else {
                            transaction.add(R.id.content, useInfoFragment);
                        }

                        break;
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing this activity keeps ActivityManager's list in step with live activities, which
        // the start handler's size - 1 and size - 2 depend on.
        ActivityManager.getInstance().removeActivity(this);
    }
}
