package com.fendarel.xzjs.util;

import android.app.Activity;
import android.content.Intent;

import com.fendarel.xzjs.discovery.healthinfo.HealthDetailActivity;
import com.fendarel.xzjs.util.share.ShareActivity;
import com.fendarel.xzjs.util.share.ShareFragment;

import java.io.File;

/**
 * 截屏并打开分享页
 */
public class ShareUtils {

    /**
     * The article page takes the shot of itself (HealthDetailActivity.screenshot) and hands it to the share page.
     */
    public static void toShare(Activity activity) {
        File file = ((HealthDetailActivity) activity).screenshot();
        if (file == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareFragment.FILE_ABSOLUTE_PATH, file.getAbsolutePath());
        activity.startActivity(intent);
    }
}
