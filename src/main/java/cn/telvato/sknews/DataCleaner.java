/*
 * Empties the app's internal and external cache directories, deleting everything inside them but
 * keeping the directories themselves.
 */
package cn.telvato.sknews;

import android.content.Context;

import java.io.File;

/**
 * 清理本应用的缓存数据（内部缓存目录和外部缓存目录中的全部文件）
 */
public class DataCleaner {

    private DataCleaner() {
    }

    public static void clearAppData(Context context) {
        deleteChildren(context.getCacheDir());
        // Can be null when external storage is unavailable; deleteChildren returns early in that
        // case.
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Empties a subdirectory first, because File.delete() fails on a non-empty
                // directory.
                deleteChildren(file);
            }
            // The result is ignored, so a file that cannot be deleted is left in place without any
            // error.
            file.delete();
        }
    }
}
