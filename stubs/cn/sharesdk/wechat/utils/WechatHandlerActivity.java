// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils), which is not served
// here: the screen WeChat opens to hand back a sign-in or share answer. The stand-in platforms
// answer at once and no WeChat calls back, so it has nothing to pass on and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
