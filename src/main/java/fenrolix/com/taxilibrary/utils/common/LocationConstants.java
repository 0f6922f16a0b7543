/*
 * Absolute storage paths, built once when the interface is first loaded. The four DOWNLOAD_ paths
 * are subfolders of the dot-prefixed DS_ROOT folder under the external storage root, and each ends
 * with a separator, so a file name can be appended directly. CHANNEL_PATH sits at the external
 * root, outside DS_ROOT. DATA_APP_PATH is the device data directory and has no trailing separator.
 */
package fenrolix.com.taxilibrary.utils.common;

import android.os.Environment;

import java.io.File;

public interface LocationConstants {
    String DS_ROOT = ".fenrolix";
    String DOWNLOAD_TEST_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + DS_ROOT + File.separator + "test" + File.separator;
    String DOWNLOAD_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + DS_ROOT + File.separator + "image" + File.separator;
    String DOWNLOAD_APK_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + DS_ROOT + File.separator + "apk" + File.separator;
    String DOWNLOAD_LOG_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + DS_ROOT + File.separator + "log" + File.separator;
    /**
     * 渠道文件夹
     */
    String CHANNEL_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "channel" + File.separator;

    String DATA_APP_PATH = Environment.getDataDirectory().getPath();
}
