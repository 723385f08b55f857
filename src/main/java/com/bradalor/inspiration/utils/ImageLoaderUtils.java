package com.bradalor.inspiration.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows remote pictures through Universal Image Loader (set up once by MyApplication), cached in
 * memory and on disk.
 */
public class ImageLoaderUtils {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void displayPic(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }

    /**
     * Shows placeholderRes while loading, for an empty url and when loading fails.
     */
    public static void displayPic(String url, ImageView imageView, int placeholderRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
                .showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayPic(String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS, listener);
    }
}
