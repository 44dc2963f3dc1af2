/*
 * Subclass of ShareUtil with its own eagerly created instance and one extra method,
 * shareByChannel, that passes its arguments unchanged to shareToPlatform.
 */
package cn.telvato.sknews.util;

import android.content.Context;

/**
 * ShareUtil 的另一个名字（ShareDialog 的楼盘分享使用）；ShareCallback 即 ShareUtil.ShareCallback
 */
public class ShareUtil2 extends ShareUtil {
    /**
     * This object is separate from the one ShareUtil.getInstance returns, though both behave the
     * same.
     */
    private static final ShareUtil2 instance = new ShareUtil2();

    public static ShareUtil2 getInstance() {
        return instance;
    }

    public void shareByChannel(Context context, String type, String url, String title, String content, String imageUrl, ShareCallback callback) {
        shareToPlatform(context, type, url, title, content, imageUrl, callback);
    }
}
