/*
 * Declares image caching keyed by a mark string and a cache path: store an image, read it back as
 * a Bitmap, or apply it to a View and report success as a boolean.
 */
package fenrolix.com.taxilibrary.network.biz;

import android.graphics.Bitmap;
import android.view.View;

public abstract interface ImageCacheInterface {
    public void cacheImage(String mark, String cachePath, String type);

    public Bitmap getImageBitmap(final String mark, final String cachePath);

    /**
     * 
     * @param mark
     *            cache key
     * @param cachePath
     * @param view
     */
    public boolean setImage(final String mark, final String cachePath, View view);
}
