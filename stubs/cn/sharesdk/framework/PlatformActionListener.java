// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), which is not served
// here: how a platform answers an authorize, showUser or share call.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
