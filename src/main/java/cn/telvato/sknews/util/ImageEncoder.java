/*
 * Turns a local image file into a Base64 JPEG string in three stages: a bounds-only decode picks a
 * power-of-two sample size, an exact rescale caps the long side, and JPEG quality then steps down
 * until the bytes fit.
 */
package cn.telvato.sknews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片上传前的压缩与 Base64 编码
 */
public class ImageEncoder {
    /** 长边不超过该像素 */
    private static final int MAX_SIDE = 1280;
    /** 压缩后不超过该字节数 */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * 读取本地图片，缩到长边不超过 1280，按 JPEG 逐步降低质量压到 200KB 以内，返回不换行的 Base64；
     * 路径为空或解码失败时返回空串
     */
    public static String compressToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample while one more halving would still reach MAX_SIDE: a 5000 px long
        // side gives 2500 at sample 2, then 1250 fails the test, so the decode uses sample 2.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling leaves the long side below twice MAX_SIDE, so this exact scale finishes the
        // job: 2500 px gives scale 0.512.
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, which must not be recycled while
            // still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80 and so on down to 10, then stops even if the data is still over
        // MAX_BYTES.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        // NO_WRAP keeps the Base64 text on one line, without the line breaks the default flag
        // inserts.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
