/*
 * Looks up a ShareSDK platform by the name set beforehand, attaches a listener to it and asks it
 * for the user's profile. Every outcome, including a missing name or an unknown platform, is
 * posted to the main looper before it reaches the ShareLoginListener. Callers set the platform
 * name and listener first, then call login or start. The listener field is read only when each
 * posted task runs, so a listener replaced or cleared in between gets the result or drops it.
 */
package cn.telvato.sknews.ui.supports.shareLogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方登录（通过 ShareSDK）：对设置的平台授权并读取用户资料，结果在主线程回调 ShareLoginListener
 */
public class ShareLoginHelper {
    /**
     * Bound to the main looper so every callback runs on the UI thread, whatever thread ShareSDK
     * reports on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String platformName;
    private ShareLoginListener listener;

    /**
     * @param platformName 平台名，如 Wechat.NAME、QQ.NAME
     */
    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setPlatformName(String platformName) {
        setPlatform(platformName);
    }

    public void setListener(ShareLoginListener listener) {
        this.listener = listener;
    }

    /**
     * 开始登录：授权（未授权时）并取用户资料
     */
    public void login(Context context) {
        // A null name skips the lookup; that case and an unknown name both end in onError without
        // contacting any platform.
        Platform platform = platformName == null ? null : ShareSDK.getPlatform(platformName);
        if (platform == null) {
            deliverError();
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The user id comes from the platform's stored account data, and res
                            // is the profile map passed on as received.
                            listener.onComplete(platform.getDb().getUserId(), res);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                deliverError();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        // The outcome arrives only through the listener set just above, so it has to be attached
        // before this call.
        platform.showUser(null);
    }

    public void start(Context context) {
        // Same as login.
        login(context);
    }

    private void deliverError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }
}
