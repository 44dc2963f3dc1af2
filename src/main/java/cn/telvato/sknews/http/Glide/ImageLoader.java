package cn.telvato.sknews.http.Glide;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageLoader {

    /**
     * Package-private, so classes in this package can create instances besides the shared one.
     */
    ImageLoader() {
    }

    /**
     * Set once by getInstance and then reused.
     */
    private static ImageLoader instance = null;

    public static ImageLoader getInstance() {
        // The first check avoids taking the lock once the instance exists, and the second check
        // inside the lock keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }


    /**
     * 使用RadiusTransformation加载图片
     */
    public void loadImageWithTransform(ImageView imageView, String url, int defaultRes, float radius) {
        // An empty or null URL leaves the ImageView as it was, with neither a placeholder nor an
        // error image shown.
        if (TextUtils.isEmpty(url)) return;
        RequestOptions options = new RequestOptions()
                .error(defaultRes);
        // bitmapTransform starts an options object holding the transformation, then apply merges
        // the error image into it. The radius is truncated, so 7.9 becomes 7.
        RequestOptions transform = RequestOptions.bitmapTransform(new RadiusTransformation((int) radius)).apply(options);

        // The request is bound to the application context rather than to an activity.
        Glide.with(MyApplication.getInstance())
                .load(url)
                .apply(transform)
                .into(imageView);
    }


    /**
     * 针对普通的图片
     */
    public void loadImage(Context context, ImageView imageview, String path) {
        if (TextUtils.isEmpty(path)) return;
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.empty_photo) // 占位图
                .dontAnimate()
                .disallowHardwareConfig()
                .error(R.mipmap.empty_photo);
        // 无存储权限时不使用磁盘缓存
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // diskCacheStrategy comes after apply, so NONE overrides whatever the merged options
            // set.
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageview);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .into(imageview);
        }
    }


    public void loadBitmap(Context context, String path, SimpleTarget target) {
        if (TextUtils.isEmpty(path)) return;
        if (!path.startsWith("http")) {
            path = "http://" + path;
        }
        // The image is decoded at 300x196 and center-cropped to fill that box.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .disallowHardwareConfig()
                .centerCrop()
                .override(300, 196)
                .placeholder(R.mipmap.empty_photo)
                .error(R.mipmap.empty_photo);
        // asBitmap delivers a Bitmap to the target instead of a Drawable.
        Glide.with(MyApplication.getInstance())
                .asBitmap()
                .load(path)
                .apply(options)
                .into(target);
    }


    /**
     * 针对普通的图片
     */
    public void loadImageWithPlaceholder(Context context, ImageView imageview, String path, int res) {
        if (TextUtils.isEmpty(path)) return;
        // The same resource serves as both the placeholder and the error image.
        RequestOptions options = new RequestOptions()
                .disallowHardwareConfig()
                .placeholder(res) // 占位图
                .error(res);
        // 无存储权限时不使用磁盘缓存
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageview);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .into(imageview);
        }
    }

    /**
     * 圆角
     */
    public void loadRoundedCornerImage(ImageView imageView, String url, int defaultRes, float radius) {
        if (TextUtils.isEmpty(url)) return;
        RequestOptions options = new RequestOptions()
                .error(defaultRes);
        // The radius is truncated to int before RoundedCorners receives it.
        RequestOptions transform = RequestOptions.bitmapTransform(new RoundedCorners((int) radius)).apply(options);


        // The permission is checked against the application instance rather than a caller's
        // context.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Glide.with(MyApplication.getInstance())
                    .load(url)
                    .apply(transform)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(url)
                    .apply(transform)
                    .into(imageView);
        }
    }

    /**
     * 圆形
     */
    public void loadCircleImage(ImageView imageView, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) return;
        // A null or empty URL returns early above, so the fallback image is never shown through
        // this method.
        RequestOptions options = new RequestOptions()
                .error(defaultRes)
                .fallback(defaultRes)
                .placeholder(defaultRes);
        // The second apply merges CircleCrop into the options already applied, keeping the three
        // images set above.
        Glide.with(MyApplication.getInstance())
                .asBitmap()
                .load(url)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }


    /**
     * 针对指定大小图片
     */
    public void loadImageWithSize(Context context, ImageView img, String path, int width, int height, int defaultRes) {
        if (TextUtils.isEmpty(path)) return;
        if (!path.startsWith("http")) {
            path = "http://" + path;
        }
        // The image is decoded at exactly width x height pixels, regardless of the view's size.
        RequestOptions options = new RequestOptions()
                .override(width, height)
                .disallowHardwareConfig()
                .dontAnimate()
                .placeholder(defaultRes)
                .error(defaultRes);// 占位图
        Glide.with(MyApplication.getInstance())
                .asBitmap()
                .load(path)
                .apply(options)
                .into(img);
    }

    /**
     * 设置ImageView宽高后加载图片
     */
    public void loadImageSized(ImageView imageView, String path, int width, int height) {
        if (TextUtils.isEmpty(path)) return;
        if (!path.startsWith("http")) {
            path = "http://" + path;
        }
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .disallowHardwareConfig()
                .placeholder(R.mipmap.empty_photo)
                .error(R.mipmap.empty_photo);
        // The layout size is set before the load, so Glide's measurement of the view sees these
        // dimensions.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        // The fixed light background stays visible behind the placeholder and any transparent
        // parts of the image.
        imageView.setBackgroundColor(Color.parseColor("#f4f5f6"));

        // 无存储权限时不使用磁盘缓存
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 设置ImageView宽高和背景后加载图片
     */
    public void loadImageSizedWithBackground(ImageView imageView, String path, int width, int height, int backgroudRes) {
        if (TextUtils.isEmpty(path)) return;
        if (!path.startsWith("http")) {
            path = "http://" + path;
        }
        // No placeholder or error image is set here, so the background resource shows while the
        // image loads and after it fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .disallowHardwareConfig()
                .dontAnimate();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(backgroudRes);

        // 无存储权限时不使用磁盘缓存
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(path)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 本地资源文件
     */
    public void loadResourceImage(ImageView imageView, int res) {
        // No empty check is needed because an int resource id is always present.
        Glide.with(MyApplication.getInstance())
                .load(res)
                .into(imageView);
    }


    public void preloadImage(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (!path.startsWith("http")) {
            path = "http://" + path;
        }
        // DATA keeps the fetched source bytes on disk, so a later load can decode them without a
        // network fetch.
        RequestOptions options = new RequestOptions()
                .disallowHardwareConfig()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        // preload fetches the image with no view, at the image's original size.
        Glide.with(MyApplication.getInstance())
                .load(path)
                .apply(options)
                .preload();
    }


    public void warmUp(Context context) {
    }
}
