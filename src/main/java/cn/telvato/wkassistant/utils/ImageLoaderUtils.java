/*
 * Eager singleton that hands each image load to the sknews ImageLoader, taking the context from
 * the target ImageView.
 */
package cn.telvato.wkassistant.utils;

import android.widget.ImageView;

import cn.telvato.sknews.http.Glide.ImageLoader;

/**
 * 图片加载：交给 sknews 的 ImageLoader
 */
public class ImageLoaderUtils {

    private static final ImageLoaderUtils instance = new ImageLoaderUtils();

    public static ImageLoaderUtils getInstance() {
        return instance;
    }

    private ImageLoaderUtils() {
    }

    public void loadImage(ImageView imageView, String url) {
        // Throws on a null imageView, because its context is read first.
        ImageLoader.getInstance().loadImage(imageView.getContext(), imageView, url);
    }
}
