package cn.telvato.sknews.ui.service;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送广播
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
}
