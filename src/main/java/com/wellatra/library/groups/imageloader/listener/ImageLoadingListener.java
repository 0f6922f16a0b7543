/*
 * Callbacks for one image load, each given the image URI and its target view: start, progress as
 * float current and total, failure, and completion.
 */
package com.wellatra.library.groups.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.wellatra.library.groups.imageloader.assist.ImageLoaderInfo;

/**
 * 图片加载过程的回调
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingProgressUpdate(String imageUri, View view, float current, float total);

    void onLoadingFailed(String imageUri, View view);

    /**
     * Completion comes in two overloads told apart by the last parameter's type, so passing a bare
     * null there does not compile.
     */
    void onLoadingComplete(String imageUri, View view, Drawable loadedDrawable);

    void onLoadingComplete(String imageUri, View view, ImageLoaderInfo loadedImageInfo);
}
