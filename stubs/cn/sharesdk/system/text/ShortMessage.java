// Stand-in for ShareSDK's short-message platform (cn.sharesdk.system.text), which is not served
// here: the Platform named "ShortMessage", whose client is the phone's messaging app.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME, "com.android.mms");
    }
}
