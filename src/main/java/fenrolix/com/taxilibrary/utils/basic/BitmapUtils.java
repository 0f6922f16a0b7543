/*
 * Static helpers that scale, read and write bitmaps; file failures are caught and turned into null
 * or false instead of being thrown.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 按比例缩放
     */
    public static Bitmap zoomImage(Bitmap bitmap, float scale) {
        // Rounds each side and keeps it at least 1 pixel, since createScaledBitmap rejects zero:
        // 300x200 at scale 0.5 gives 150x100, and at 0.001 it gives 1x1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 读取本地图片文件，失败返回 null
     */
    public static Bitmap decodeSDCardFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // A missing file lands in the catch as FileNotFoundException; a file that is not an
            // image makes decodeStream return null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按 mimeType 的格式保存图片（png、webp，其余为 jpeg）
     */
    public static boolean saveBitmapFile(Bitmap bitmap, File file, String mimeType) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Exact, case-sensitive match, so null, image/PNG or image/jpg all save as JPEG.
        if ("image/png".equals(mimeType)) {
            format = Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(mimeType)) {
            format = Bitmap.CompressFormat.WEBP;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates missing parent folders first, otherwise opening the output stream fails.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality of 100; the result is compress's own success flag.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
