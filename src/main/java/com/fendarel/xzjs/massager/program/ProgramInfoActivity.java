/*
 * Shows a program's title and description, both taken from extras in the starting intent, under a
 * two-tab header in which the program tab is preselected. The header, the views and the tab
 * listener are set up first, and then the intent extras fill the two text views. Picking the
 * position tab opens ProgramActivity on top of this screen instead of switching content here.
 */
package com.fendarel.xzjs.massager.program;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.fendarel.xzjs.R;

public class ProgramInfoActivity extends AppCompatActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private Context mContext;

    private TabLayout tabLayout;
    private TextView mTvProgramTitle;
    private TextView mTvProgramDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_info);
        mContext = this;
        // initView must come before initData, which writes into the text views that initView looks
        // up.
        initHeader();
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields null, which the text view shows as empty text.
        if (intent != null){
            String title = intent.getStringExtra("PROGROM_TITLE");
            String desc = intent.getStringExtra("PROGROM_DESC");
            mTvProgramTitle.setText(title);
            mTvProgramDesc.setText(desc);
        }
    }

    private void initHeader() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle.setText(getResources().getString(R.string.massager_program));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mTvProgramTitle = (TextView)findViewById(R.id.tv_program_title);
        mTvProgramDesc = (TextView)findViewById(R.id.tv_program_desc);

        tabLayout = findViewById(R.id.tablayout);
        final TabLayout.Tab position = tabLayout.newTab();
        position.setText(getResources().getString(R.string.massager_position));
        position.setTag(0);
        tabLayout.addTab(position);
        final TabLayout.Tab program = tabLayout.newTab();
        program.setText(getResources().getString(R.string.massager_program_base));
        program.setTag(1);
        // Selected as it is added. The listener is attached afterwards, so this first selection
        // opens nothing.
        tabLayout.addTab(program,true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tag = (int) tab.getTag();
                switch (tag){
                    // Only tag 0 acts. This screen is not finished, so it stays in the back stack
                    // under the opened ProgramActivity.
                    case 0:
                        Intent intent = new Intent(mContext,ProgramActivity.class);
                        startActivity(intent);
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
    }
}
