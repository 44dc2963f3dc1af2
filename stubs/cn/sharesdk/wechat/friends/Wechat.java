// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends), which is not
// served here: the Platform named "Wechat", whose client is the WeChat app.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "com.tencent.mm");
    }
}
