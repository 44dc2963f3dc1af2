/*
 * A Glide bitmap transformation that rounds all four corners with a fixed pixel radius. equals,
 * hashCode and the disk cache key all depend on the radius, so Glide keeps separate cache entries
 * for each radius.
 */
package cn.telvato.sknews.http.Glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 变换：把图片四角切成给定半径（px）的圆角
 */
public class RadiusTransformation extends BitmapTransformation {
    /**
     * A fixed identity string mixed into the hash and the cache key, which keeps this
     * transformation's cached results apart from other transformations.
     */
    private static final String ID = "cn.telvato.sknews.http.Glide.RadiusTransformation";
    private final int radius;

    public RadiusTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RadiusTransformation && ((RadiusTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius is added as four big-endian bytes; for example, radius 12 adds the bytes 00
        // 00 00 0C to the digest.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
