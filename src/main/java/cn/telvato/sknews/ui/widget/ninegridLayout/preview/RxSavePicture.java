/*
 * Saves a remote or cached image into the app's image directory as an RxJava Observable. On
 * subscription, it gets the image file through Glide and makes sure the target directory exists.
 * It then copies the bytes into a new file named after the current time, asks the media scanner to
 * index that file, and emits it. Any exception along the way ends the stream with onError.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.telvato.sknews.AppConfig;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * 保存图片到相册目录
 */
public class RxSavePicture {

    /**
     * 下载（或取 Glide 缓存里的）图片，复制到图片目录并通知媒体库，发出保存后的文件。
     * 在订阅所在的线程里执行，调用方自己切到 IO 线程。
     */
    public static Observable<File> saveImageAndGetPathObservable(final Context context, final String url) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // get() blocks the subscribing thread until Glide has produced the file.
                File source = Glide.with(context).asFile().load(url).submit().get();
                File dir = new File(AppConfig.imageDir);
                // Throws when the directory is missing and cannot be created, ending the stream
                // before any copy.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("无法创建目录 " + dir.getAbsolutePath());
                }
                // The name is the current time in milliseconds plus the extension taken from the
                // URL.
                File target = new File(dir, System.currentTimeMillis() + getExtension(url));
                copy(source, target);
                // Broadcasts the new file's URI so the media scanner indexes it and gallery apps
                // can list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                return target;
            }
        });
    }

    private static String getExtension(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // Accepts an extension of up to four characters after the dot. "a.png" gives ".png"
            // and "a.jpeg" gives ".jpeg"; "a.backup1", or a name with no dot, falls back to
            // ".jpg".
            if (dot >= 0 && path.length() - dot <= 5) {
                return path.substring(dot);
            }
        }
        return ".jpg";
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The nested finally blocks close the output before the input, and each stream is
                // closed even when the copy throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
