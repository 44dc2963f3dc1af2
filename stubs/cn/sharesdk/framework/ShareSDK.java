// Stand-in for ShareSDK (cn.sharesdk.framework), which is not served here: it hands out the one
// Platform object of each platform the app uses (QQ, Wechat, WechatMoments, ShortMessage) by name.
package cn.sharesdk.framework;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /** 按名字取平台；不认识的名字返回 null */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (ShortMessage.NAME.equals(name)) {
                platform = new ShortMessage();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
