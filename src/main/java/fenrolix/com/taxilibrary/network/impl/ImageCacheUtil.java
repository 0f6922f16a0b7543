package fenrolix.com.taxilibrary.network.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import fenrolix.com.taxilibrary.utils.basic.Base64;
import fenrolix.com.taxilibrary.utils.basic.BitmapUtils;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.common.LocationConstants;

import java.io.File;

import org.json.JSONObject;

public class ImageCacheUtil {
	private static final String TAG = "ImageCacheUtil";

	/** 保存在本地的后缀 */
	public static final String SUFFIX = ".fenrolix";

	/**
	 * 获取图片
	 * 
	 * @param op
	 *            地点类型
	 * @param imageName
	 *            地点名称（文件名）
	 * @return
	 */
	public static Bitmap getImageBitmap(String op, String imageName) {
		// Null or empty arguments return null without touching the disk.
		if (TextUtils.isEmpty(op) || TextUtils.isEmpty(imageName)) {
			LogUtil.e(TAG, "op or imageName is null");
			return null;
		}

		File file = new File(getFileName(op, imageName));
		if (file.exists()) {
			return BitmapUtils.decodeSDCardFile(file);
		}
		return null;
	}

	/**
	 * 设置图片
	 * 
	 * @param op
	 *            地点类型
	 * @param imageName
	 *            地点名称
	 * @param iv
	 *            ImageView ，TextView，Button等都可以
	 * @return
	 */
	public static boolean setImage(String op, String imageName, View iv) {
		Bitmap bitmap = getImageBitmap(op, imageName);
		if (bitmap == null) {
			LogUtil.e(TAG, "bitmap is null");
			return false;
		}

		if (iv == null) {
			LogUtil.e(TAG, "iv is null");
			return false;
		}

		if (iv instanceof ImageView) {
			((ImageView) iv).setImageBitmap(bitmap);
		} else {
			// Other views get the bitmap as a background only on API 16 and up; below that nothing
			// is set, yet true is still returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				iv.setBackground(MyUtil.bitmapToDrawable(bitmap));
		}
		return true;
	}

	/**
	 * 缓存图片
	 * 
	 * @param op
	 *            地点类型
	 * @param imageName
	 *            地点名称（文件名）
	 * @param imageData
	 *            图片服务器返回数据
	 * @return
	 */
	public static Bitmap cacheImage(String op, String imageName, String imageData) {
		if (TextUtils.isEmpty(op) || TextUtils.isEmpty(imageName) || TextUtils.isEmpty(imageData)) {
			LogUtil.e(TAG, "op or imageName or imagData is null");
			return null;
		}

		Bitmap bitmap = null;
		try {
			// imageData must be a JSON object whose "image" field holds Base64 image bytes.
			String image = new JSONObject(imageData).optString("image");

			byte[] imageBytes = Base64.decode(image);
			// Decoding fills options, so outMimeType lets the saved file keep the decoded format.
			BitmapFactory.Options options = new BitmapFactory.Options();
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
			BitmapUtils.saveBitmapFile(bitmap, new File(getFileName(op, imageName)), options.outMimeType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取存储的文件名
	 * 
	 * @param op
	 * @param imageName
	 * @return
	 */
	private static String getFileName(String op, String imageName) {
		// Example: op "a" and imageName "b" give DOWNLOAD_IMAGE_DIR + "a/b.fenrolix". The directory
		// constant is joined with no separator of its own.
		return LocationConstants.DOWNLOAD_IMAGE_DIR + op + File.separator + imageName + ImageCacheUtil.SUFFIX;
	}

}
