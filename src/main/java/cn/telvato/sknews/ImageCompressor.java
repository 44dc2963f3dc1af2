/*
 * The list method wraps the per-file work in an Observable that runs only when subscribed. For
 * each file, the private method decodes bounds only and picks a power-of-two sample size. It then
 * decodes the image, scales the long side down to MAX_SIZE if it is still larger, and writes a
 * JPEG to a new cache file.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 上传前压缩图片：长边缩到不超过 {@link #MAX_SIZE} 像素，存成质量 {@link #QUALITY} 的 JPEG，
 * 放在缓存目录的 compress 下。无法解码的文件原样保留。
 */
public class ImageCompressor {

    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * 订阅时在当前线程压缩，发出一个与输入顺序相同的文件列表
     */
    public Observable<List<File>> compress(final List<File> files) {
        // The loop runs on the subscribing thread. An IOException from any file ends the stream
        // with an error and no partial list.
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                List<File> result = new ArrayList<>();
                for (File file : files) {
                    result.add(compress(file));
                }
                return result;
            }
        });
    }

    private File compress(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A bounds-only decode reports non-positive sizes when the file is not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int sampleSize = 1;
        // Doubles the sample size while halving again would still leave the long side at or above
        // MAX_SIZE. For 4000 px: 4000/2 = 2000 ≥ 1280 gives 2, and 4000/4 = 1000 < 1280 stops, so
        // the decode is about 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Keeps the aspect ratio: for 2000x1500 the scale is 1280/2000 = 0.64, giving 1280x960.
        if (longSide > MAX_SIZE) {
            float scale = (float) MAX_SIZE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, so the source is recycled only when a
            // new bitmap came back.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        // The timestamp prefix keeps repeated compressions of the same name apart, and the
        // original name stays before .jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            stream.flush();
        } finally {
            // Closes the stream and frees the bitmap even when compress or flush throws.
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
