/*
 * Implements the image selector library's ImageLoader so its grid loads thumbnails through Glide.
 * Center crop fills the ImageView, and empty_photo is shown until the image loads.
 */
package cn.telvato.sknews.ui.supports.imageselector;

import android.content.Context;
import android.widget.ImageView;

import cn.telvato.sknews.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yancy.imageselector.ImageLoader;

/**
 * 图片选择器（ImageSelector）的缩略图加载：用 Glide 居中裁剪显示本地图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.empty_photo))
                .into(imageView);
    }
}
