/*
 * Resolves a Uri to a local path. File Uris and Uris without a scheme give their path directly,
 * content Uris are looked up in the media store's DATA column, and any other scheme gives null.
 */
package cn.telvato.sknews;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Uri 对应的本地文件路径：file:// 直接取路径，content:// 从媒体库查询，找不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path, so a bare path parsed as a Uri still
        // resolves.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // moveToFirst is false on an empty cursor, so a Uri the provider does not know
                // falls through to null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return inside the try, so the cursor is
                // always closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
