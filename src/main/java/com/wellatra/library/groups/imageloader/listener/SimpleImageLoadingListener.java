/*
 * Empty implementation of ImageLoadingListener whose five callbacks all do nothing, so a caller
 * can subclass it and override only the loading events it needs, such as one of the two completion
 * callbacks or failure.
 */
package com.wellatra.library.groups.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.wellatra.library.groups.imageloader.assist.ImageLoaderInfo;

/**
 * 简单的ImageLoadingListener实现
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingProgressUpdate(String imageUri, View view, float current,float total) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Drawable loadedDrawable) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, ImageLoaderInfo loadedImageInfo) {

	}

}
