package com.fendarel.xzjs.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.fendarel.xzjs.util.share.ShareActivity;
import com.fendarel.xzjs.util.share.ShareFragment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏并打开分享页
 */
public class ShareUtils {

    public static void toShare(Activity activity) {
        File file = screenshot(activity);
        if (file == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareFragment.FILE_ABSOLUTE_PATH, file.getAbsolutePath());
        activity.startActivity(intent);
    }

    /**
     * 当前界面存为 png，失败返回 null
     */
    private static File screenshot(Activity activity) {
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        if (bmp != null) {
            try {
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                String filePath = sdCardPath + File.separator + System.currentTimeMillis() + ".png";
                File file = new File(filePath);
                FileOutputStream os = new FileOutputStream(file);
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
