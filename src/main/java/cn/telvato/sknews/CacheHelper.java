/*
 * Caches strings as files in a data_cache folder, one file per key, named by HttpHelper.md5 of the
 * key. Several alias methods all forward to save, read or hasCache. A write replaces the whole
 * file, and a read returns the text or null. isExpired judges age by the file's last-modified
 * time, so read still returns an expired entry until it is overwritten or clearAll deletes the
 * folder's files.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 接口返回数据的本地缓存：每个 key 一个文件，放在应用缓存目录的 data_cache 下（调用方的 context 可为 null）。
 * 缓存写入超过 {@link #EXPIRE_MILLIS} 即视为过期（仍可读取）。
 * 同一个操作在调用方有几种叫法：save = put，read = get = getCache，hasCache = containsKey。
 */
public class CacheHelper {

    /**
     * Folder under the app cache directory. cacheFile and clearAll both build on it, so they must
     * keep using the same name.
     */
    private static final String CACHE_DIR = "data_cache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 缓存有效期：30 分钟
     */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private CacheHelper() {
    }

    /**
     * 保存 value，覆盖原有缓存
     */
    public static void save(Context context, String value, String key) {
        // The parent folder may not exist on first use. Without mkdirs, the FileOutputStream below
        // would fail with FileNotFoundException, which is caught and only printed, so the value
        // would not be stored.
        File file = cacheFile(context, key);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A null value is written as an empty file, so afterwards hasCache is true and isEmpty
            // is also true.
            out.write((value == null ? "" : value).getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 同 {@link #save(Context, String, String)}
     */
    public static void put(Context context, String value, String key) {
        save(context, value, key);
    }

    /**
     * 读取缓存，没有缓存时返回 null
     */
    public static String read(Context context, String key) {
        // A null key returns null before any file name is derived.
        if (key == null) {
            return null;
        }
        File file = cacheFile(context, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes than asked. If the stream ends early, only the bytes read so
            // far (up to offset) are decoded. An empty file gives a zero-length buffer, skips the
            // loop and returns "".
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new String(data, 0, offset, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 同 {@link #read(Context, String)}
     */
    public static String get(Context context, String key) {
        return read(context, key);
    }

    /**
     * 同 {@link #read(Context, String)}
     */
    public static String getCache(Context context, String key) {
        return read(context, key);
    }

    public static boolean hasCache(Context context, String key) {
        // Only existence is checked, so an entry saved with a null or empty value still counts,
        // and its age is not considered.
        return key != null && cacheFile(context, key).exists();
    }

    /**
     * 同 {@link #hasCache(Context, String)}
     */
    public static boolean containsKey(Context context, String key) {
        return hasCache(context, key);
    }

    /**
     * 缓存内容为空
     */
    public static boolean isEmpty(Context context, String key) {
        // True both when no entry exists (read returns null) and when the stored text is empty.
        return TextUtils.isEmpty(read(context, key));
    }

    /**
     * 没有缓存，或缓存已超过有效期
     */
    public static boolean isExpired(Context context, String key) {
        if (!hasCache(context, key)) {
            return true;
        }
        // A strict comparison against 1,800,000 ms. A file written 31 minutes ago gives 1,860,000
        // and is expired; one written exactly 30 minutes ago is not.
        return System.currentTimeMillis() - cacheFile(context, key).lastModified() > EXPIRE_MILLIS;
    }

    /**
     * 删除全部缓存
     */
    static void clearAll(Context context) {
        // Deletes only the files directly in the folder. listFiles returns null when the folder
        // does not exist yet, and that is treated as nothing to delete. This method uses the
        // passed context's cache dir, while cacheFile uses MyApplication.getInstance().
        File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File cacheFile(Context context, String key) {
        // The context parameter is not used here; the path comes from MyApplication.getInstance(),
        // which is why callers may pass null. Hashing the key lets any key text serve as a file
        // name.
        return new File(new File(MyApplication.getInstance().getCacheDir(), CACHE_DIR), HttpHelper.md5(key));
    }

    /**
     * Close failures are printed and swallowed, so a finally block never throws over the method's
     * result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
