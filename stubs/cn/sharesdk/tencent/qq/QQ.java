// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), which is not served here: the
// Platform named "QQ", whose client is the QQ app.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "com.tencent.mobileqq");
    }
}
