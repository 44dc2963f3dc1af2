package cn.telvato.sknews;

import android.content.Context;
import android.webkit.WebView;

/**
 * 网页可调用的 JS 接口：与 {@link WebJsBridge} 是同一套接口，子类在此基础上添加自己的方法
 */
public class BaseWebJsInterface extends WebJsBridge {

    public BaseWebJsInterface(Context context, WebView webView) {
        super(context, webView);
    }
}
