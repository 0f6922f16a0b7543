package com.wellatra.library.groups.imageloader.assist;

/**
 * 加载完成的图片信息（onLoadingComplete 的参数类型）
 */
public class ImageLoaderInfo {
}
