/*
 * Wraps the JPush SDK in a process-wide singleton. Alias and tag calls mark the device for
 * targeted pushes, reset removes the alias, and the other methods switch push on or off or forward
 * page visibility. Each alias or tag operation takes the next value of a shared sequence number,
 * which JPush uses to match the operation with its callback.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 推送（JPush）的封装：登录后把用户 uid 设为别名、把地区编码设为标签，退出登录时删除别名；
 * 设置页的推送开关；页面可见/不可见时通知推送 SDK。
 */
public class PushManager {

    private static PushManager instance;

    private final Context context;
    /**
     * JPush 用序号把每次别名、标签操作和它的回调对应起来
     */
    private int sequence;

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton does not keep an Activity alive.
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    private PushManager(Context context) {
        this.context = context;
    }

    /**
     * 用户 uid 作为别名，推送可以发给指定用户
     */
    public void setAlias(String alias) {
        // An empty alias is ignored rather than sent, so it does not clear an alias set earlier;
        // reset does that.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        JPushInterface.setAlias(context, ++sequence, alias);
    }

    /**
     * 标签为逗号分隔的地区编码，如 "500112,500100,500000"
     */
    public void setTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        // Trims each piece, drops blanks and duplicates, and keeps first-seen order. Example:
        // "500112, ,500100,500112" becomes {500112, 500100}. If every piece is blank, an empty set
        // is still sent.
        Set<String> tagSet = new LinkedHashSet<>();
        for (String tag : tags.split(",")) {
            if (!TextUtils.isEmpty(tag.trim())) {
                tagSet.add(tag.trim());
            }
        }
        JPushInterface.setTags(context, ++sequence, tagSet);
    }

    /**
     * 同 {@link #setTags(String)}：用选择的地区编码作为标签
     */
    public void setAdcodes(String adcodes) {
        setTags(adcodes);
    }

    /**
     * 退出登录：删除别名，推送不再发给这个用户
     */
    public void reset() {
        JPushInterface.deleteAlias(context, ++sequence);
    }

    /**
     * 同 {@link #reset()}
     */
    public void clear() {
        reset();
    }

    /**
     * 同 {@link #reset()}
     */
    public void signOff() {
        reset();
    }

    public boolean isPushEnabled() {
        // Push counts as enabled whenever JPush does not report it as stopped.
        return !JPushInterface.isPushStopped(context);
    }

    public void enablePush() {
        JPushInterface.resumePush(context);
    }

    public void disablePush() {
        JPushInterface.stopPush(context);
    }

    /**
     * 页面回到前台
     */
    public void onResume() {
        JPushInterface.onResume(context);
    }

    /**
     * 页面离开前台
     */
    public void onPause() {
        JPushInterface.onPause(context);
    }

    /**
     * 同 {@link #onResume()}
     */
    public void resume() {
        onResume();
    }

    /**
     * 同 {@link #onPause()}
     */
    public void pause() {
        onPause();
    }
}
