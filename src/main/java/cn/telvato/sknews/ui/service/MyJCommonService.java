package cn.telvato.sknews.ui.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送专用服务
 */
public class MyJCommonService extends JCommonService {
}
