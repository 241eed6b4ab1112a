/*
 * Thin wrappers that start Glide loads into an ImageView, either plain or circle-cropped; the two
 * head methods behave exactly like loadCircleImage.
 */
package com.yuyh.library.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadLocalImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // Uses Glide's default disk cache strategy; only loadCircleCacheImage sets one.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Circular image kept in the disk cache in both original and resized form.
     */
    public static void loadCircleCacheImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }

    public static void loadHeadCircularImage(Context context, String url, ImageView imageView) {
        // Both head loaders delegate here, so any change to loadCircleImage changes them too.
        loadCircleImage(context, url, imageView);
    }

    public static void loadHeadGroupCircularImage(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView);
    }
}
