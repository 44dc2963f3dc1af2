/*
 * Empty subclass of the ShareSDK WeChat handler activity; every behaviour is inherited.
 */
package cn.telvato.sknews.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

}
