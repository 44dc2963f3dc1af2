/*
 * Builds every path once, when the class loads, from the external storage root. Each path ends
 * with a slash, so file names can be appended directly. CACHE_DIR and DOWNLOAD_DIR repeat cacheDir
 * and downloadDir.
 */
package cn.telvato.sknews;

import android.os.Environment;

/**
 * 应用的存储目录
 */
public class AppConfig {
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sknews/";
    public static final String cacheDir = FILE_PATH + "cache/";
    public static final String downloadDir = FILE_PATH + "download/";
    public static final String imageDir = FILE_PATH + "image/";
    public static final String videoDir = FILE_PATH + "video/";
    public static final String mediaDir = FILE_PATH + "media/";
    public static final String IMAGE_CACHE_DIR = cacheDir + "image/";
    public static final String CACHE_DIR = cacheDir;
    public static final String DOWNLOAD_DIR = downloadDir;
}
