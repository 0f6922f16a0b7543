/*
 * Writes a byte array to a new file in a given directory, creating the directory first when it is
 * absent, and reports whether the write finished.
 */
package fenrolix.com.taxilibrary.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImgSD {
	/**
	 * 保存到sd卡机制
	 */
	public static boolean saveFileTOSD(String dirPath, byte[] imageData) {
		// 创建目录
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();// 文件夹不存在时新建此文件夹
			Log.e("TAH", "文件不存在");
		}
		// 保存到sdcard
		BufferedOutputStream bos = null;
		try {
			// The file name is the current time in milliseconds plus ".jpg", so each call gets its
			// own name unless two calls land in the same millisecond.
			bos = new BufferedOutputStream(new FileOutputStream(new File(dir,
					System.currentTimeMillis() + ".jpg")));
			bos.write(imageData);
			bos.flush();
			Log.e("TAH", "文件成功");
			// true is returned before the finally block closes the stream; a failure in close is
			// only printed and does not change the result.
			return true;
		} catch (FileNotFoundException e) {
			Log.e("TAH", "文件不存在2");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("TAH", "IO异常");
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
