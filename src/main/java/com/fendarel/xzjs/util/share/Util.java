/*
 * Converts a bitmap to PNG bytes for sharing.
 */
package com.fendarel.xzjs.util.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片转换
 */
public class Util {

    /**
     * 图片转为 png 字节，needRecycle 为 true 时转换后回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; compressing must finish before
        // recycle, because a recycled bitmap can no longer be drawn from.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
