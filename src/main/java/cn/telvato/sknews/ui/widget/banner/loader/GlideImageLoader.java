/*
 * Passes the page's path to Glide, which loads the image asynchronously into the given ImageView.
 */
package cn.telvato.sknews.ui.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 轮播图的图片加载：用 Glide 把图片地址加载到每页的 ImageView
 */
public class GlideImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
