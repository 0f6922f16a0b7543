/*
 * Shows one body part's description and the list of its symptom entries, taken from the BuweiBean
 * passed under the "POSITION" extra. Tapping the next button forwards that same bean to
 * SiteUseActivity. initData depends on initView having run first, because it writes into the
 * header text view and the list that initView creates. The "MASSAGE_USE_2" preference hides the
 * guide overlay once the next button has been tapped.
 */
package com.fendarel.xzjs.massager.program.info;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.base.MsgBaseActivity;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.massager.program.adapter.SiteTypeAdapter;

import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.List;

/**
 * Description:部位信息对应的activity
 */

public class SiteInfoActivity extends MsgBaseActivity {
    private TextView mTvSiteSummarize;//部位总结
    private TextView mTvNext;//下一步
    private ListView mListView;
    /**
     * Kept as a field so the click listener in initView can forward it; it stays null when the
     * extra is absent, and the next button then forwards null.
     */
    private ProgramBean.DataBean.BuweiBean bean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_site_info;
    }

    @Override
    protected String setTitle() {
        return null;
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
        // Without the extra, the title, summary and list are left empty and no adapter is set.
        if (bean != null) {
            tvTitle.setText(bean.getName());
            mTvSiteSummarize.setText(bean.getDescribe());
            // The header added in initView sits above these rows, so the adapter's first item
            // appears below the summary.
            List<ProgramBean.DataBean.BuweiBean.ZzlistBean> zzlist = bean.getZzlist();
            SiteTypeAdapter typeAdapter = new SiteTypeAdapter(mContext, zzlist);
            mListView.setAdapter(typeAdapter);
        }
    }

    @Override
    protected void initView() {
        // The flag is written by the next button, so the guide shows only until the first tap.
        if (PreferencesUtils.getBoolean("MASSAGE_USE_2", false)) {
            findViewById(R.id.ll_guide).setVisibility(View.GONE);
        }
        mListView = (ListView) findViewById(R.id.listview);

        // Inflated without a parent, so the ListView supplies the header's layout params when it
        // is added; it is added before initData sets the adapter.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.lv_site_info_header, null);
        initHeaderView(headerView);
        mListView.addHeaderView(headerView);


        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the tap here is what hides this screen's guide on later visits.
                if (!PreferencesUtils.getBoolean("MASSAGE_USE_2", false)) {
                    PreferencesUtils.putBoolean("MASSAGE_USE_2", true);
                }
                Intent intent = new Intent(SiteInfoActivity.this.mContext, SiteUseActivity.class);
                intent.putExtra("POSITION", bean);
                startActivity(intent);
            }
        });
    }

    /**
     * mTvSiteSummarize lives inside the header rather than the activity layout, so it must be
     * looked up on headerView.
     */
    private void initHeaderView(View headerView) {
        mTvSiteSummarize = (TextView) headerView.findViewById(R.id.tv_site_summarize);
    }
}
