/*
 * Shows one health article passed in the intent, with its title, keywords, a 16:9 header image and
 * body text, and lets a logged-in user collect or uncollect it. The article comes from the
 * "HealthInfoListBean" parcelable extra. onCreate dereferences it at once, so the launching code
 * must supply it, as HealthInfoActivity's adapter does. Collect state is read from and written to
 * Cache.INSTANCE, the store the list screen also reads when its rows rebind. Users who are not
 * logged in are sent to SelectCountryActivity instead. screenshot writes the window's decor view
 * to a PNG file on external storage.
 */
package com.fendarel.xzjs.discovery.healthinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.fendarel.xzjs.util.ShareUtils;

import fenrolix.com.taxilibrary.Cache;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.HealthInfoListBean;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;

import java.io.File;
import java.io.FileOutputStream;

public class HealthDetailActivity extends AppCompatActivity {
    /**
     * Shows the collect state only; taps are handled on cb_collect_root, and the checkbox changes
     * only after the cache has been updated.
     */
    CheckBox cb_collect;
    private LinearLayout cb_collect_root;
    HealthInfoListBean healthInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail);
        // A missing extra leaves this null, and the getTitle call below would then throw.
        healthInfoBean = getIntent().getParcelableExtra("HealthInfoListBean");
        TextView source = findViewById(R.id.tv_healthinfo_item_source);
        findViewById(R.id.iv_me_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_health_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.toShare(HealthDetailActivity.this);
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(healthInfoBean.getTitle());
        ((TextView) findViewById(R.id.tv_health_detail_title)).setText(healthInfoBean.getTitle());
        ((TextView) findViewById(R.id.tv_healthinfo_item_time)).setText(healthInfoBean.getKeywords());

        cb_collect = findViewById(R.id.cb_collect);
        cb_collect_root = findViewById(R.id.cb_collect_root);
        ImageView iv = findViewById(R.id.iv_health_detail_view);

        // 16:9 image spanning the screen width minus the side margins
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15dp margin on each side matches the 30dp subtracted from the width on the next
        // line.
        layoutParams.setMargins(MyUtil.dp2px(getApplicationContext(), 15F), MyUtil.dp2px(getApplicationContext(), 15F), MyUtil.dp2px(getApplicationContext(), 15F), MyUtil.dp2px(getApplicationContext(), 15F));
        layoutParams.width = DeviceInfo.width - MyUtil.dp2px(getApplicationContext(), 30f);
        // Example: with DeviceInfo.width 1080 and dp2px giving 90 for 30dp, the width is 990 and
        // the height is (int) (990 * 9 / 16.0) = (int) 556.875 = 556.
        layoutParams.height = (int) ((layoutParams.width * 9d) / 16d);
        iv.setLayoutParams(layoutParams);
        // The placeholder shows until Glide finishes loading, and stays if the image fails to
        // load.
        Glide.with(getApplicationContext()).load(healthInfoBean.getImg()).placeholder(R.drawable.def_img_l).into(iv);

        ((TextView) findViewById(R.id.tv_health_detail)).setText(
                healthInfoBean.getDescription() + "\n\n" + healthInfoBean.getMessage()
        );

        // Initial state comes from the cache, so it reflects any collect action taken earlier on
        // the list screen.
        cb_collect.setChecked(Cache.INSTANCE.newsCollected(healthInfoBean));
        cb_collect_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DeviceInfo.isLogin) {
                    // This is the state before the tap: unchecked means collect, checked means
                    // remove. The checkbox is flipped only after the cache has been updated.
                    boolean wasCollected = cb_collect.isChecked();
                    if (!wasCollected) {
                        // The time is stamped just before adding, so the stored entry records when
                        // it was collected.
                        healthInfoBean.setCreateTime(System.currentTimeMillis());
                        Cache.INSTANCE.addNewsCollect(healthInfoBean);
                    } else {
                        Cache.INSTANCE.deleteNewsCollect(healthInfoBean);
                    }
                    cb_collect.setChecked(!wasCollected);
                } else {
                    // Login is handled by the country selection screen; the checkbox and cache
                    // stay unchanged.
                    startActivity(new Intent(HealthDetailActivity.this, SelectCountryActivity.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Only delegates; the collect state is set once in onCreate and is not re-read here.
        super.onResume();
    }

    /**
     * Captures the decor view's drawing cache. Returns the written file, or null if no bitmap was
     * produced or any step of writing throws.
     */
    public File screenshot() {
        View dView = getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        if (bmp != null) {
            try {
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                // The file name is the current epoch milliseconds, for example 1700000000000.png
                // at the storage root.
                String filePath = sdCardPath + File.separator + System.currentTimeMillis() + ".png";
                File file = new File(filePath);
                FileOutputStream os = new FileOutputStream(file);
                // Quality 100 is passed for PNG, which is lossless.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                return file;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

}
