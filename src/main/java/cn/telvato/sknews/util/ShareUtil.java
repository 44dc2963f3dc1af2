/*
 * Sends a share request down one of three paths chosen by a channel code string: copy the link to
 * the clipboard, open the system chooser, or build ShareSDK parameters and hand them to a ShareSDK
 * platform. On the SDK path, share sets a listener for that call, and every outcome goes through
 * deliver, which posts the callback to the main thread. The clipboard and chooser paths return
 * without calling the callback.
 */
package cn.telvato.sknews.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享到第三方平台（通过 ShareSDK）。
 * 渠道编号："-1" 短信，"0" QQ，"1" 微信好友，"2" QQ 空间，"3" 微信朋友圈，"4" 复制链接，"7" 系统分享（更多）。
 * 结果在主线程回调 ShareCallback.onResult(结果, 平台名)：0 取消，1 成功，2 失败。
 */
public class ShareUtil {
    private static ShareUtil instance;
    /**
     * Bound to the main looper when the object is built, so posts from any thread run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ShareCallback {
        void onResult(int result, String platform);
    }

    protected ShareUtil() {
    }

    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * 分享网页链接
     *
     * @param type     渠道编号
     * @param imageUrl 分享图标地址，可为空
     */
    public void shareToPlatform(Context context, String type, String url, String title, String content,
                                String imageUrl, ShareCallback callback) {
        if ("4".equals(type)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The title becomes the clip label and the url its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            }
            return;
        }
        if ("7".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // An empty title sends the url alone; otherwise title and url are joined with one
            // space.
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
            Intent chooser = Intent.createChooser(intent, "分享到");
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context needs NEW_TASK.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        // The url is set both as link and as title link, so platforms that read either field get
        // it.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(content);
        params.setUrl(url);
        params.setTitleUrl(url);
        // An empty imageUrl leaves the image field unset instead of passing an empty address.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        share(platformName(type), params, callback);
    }

    /**
     * 分享图片（海报）
     *
     * @param contentType 内容类型，海报固定为 "3"（图片）
     */
    public void shareBitmapToPlatform(Context context, String type, String contentType, Bitmap bitmap, String url,
                                      String title, String content, String imageUrl, ShareCallback callback) {
        Platform.ShareParams params = new Platform.ShareParams();
        // The bitmap goes as image data and url only as the title link; no plain url is set in
        // this mode.
        params.setShareType(Platform.SHARE_IMAGE);
        params.setTitle(title);
        params.setText(content);
        params.setTitleUrl(url);
        params.setImageData(bitmap);
        share(platformName(type), params, callback);
    }

    /**
     * Maps a channel code to a ShareSDK platform name; "4", "7" and any other code give null,
     * which share reports as a failure with an empty platform name.
     */
    private static String platformName(String type) {
        switch (type) {
            case "-1":
                return ShortMessage.NAME;
            case "0":
                return QQ.NAME;
            case "1":
                return Wechat.NAME;
            case "2":
                return "QZone";
            case "3":
                return WechatMoments.NAME;
            default:
                return null;
        }
    }

    private void share(final String name, Platform.ShareParams params, final ShareCallback callback) {
        // Unmapped codes skip the SDK lookup entirely.
        Platform platform = name == null ? null : ShareSDK.getPlatform(name);
        if (platform == null) {
            // Reports failure synchronously; deliver still defers the callback through the
            // handler.
            deliver(callback, 2, name == null ? "" : name);
            return;
        }
        // The listener captures this call's callback and name and maps the SDK outcomes to 1 for
        // success, 2 for failure and 0 for cancel.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                deliver(callback, 1, name);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                deliver(callback, 2, name);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                deliver(callback, 0, name);
            }
        });
        // The result arrives later through the listener, not as a return value.
        platform.share(params);
    }

    private void deliver(final ShareCallback callback, final int result, final String name) {
        if (callback == null) {
            return;
        }
        // Posting defers onResult to the main thread even when deliver already runs there, so the
        // callback never runs inside share itself.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, name);
            }
        });
    }
}
