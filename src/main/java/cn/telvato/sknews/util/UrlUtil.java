/*
 * Rewrites an image URL by replacing its last slash with a given prefix, so the prefix must itself
 * begin with a slash to keep the path.
 */
package cn.telvato.sknews.util;

import android.text.TextUtils;

/**
 * 图片地址工具：在文件名前插入尺寸前缀，取服务端的缩略图，
 * 如 insertBeforeLastSegment("https://img.example/a/b.jpg", "/5_3_") 得到 "https://img.example/a/5_3_b.jpg"
 */
public class UrlUtil {

    public static String insertBeforeLastSegment(String url, String insert) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.lastIndexOf('/');
        if (index < 0) {
            return url;
        }
        // E.g. "a/b.jpg" with "/s_" gives "a/s_b.jpg"; a null, empty or slash-free URL comes back
        // unchanged.
        return url.substring(0, index) + insert + url.substring(index + 1);
    }

    public static String resizeUrl(String url, String sizePrefix) {
        return insertBeforeLastSegment(url, sizePrefix);
    }
}
