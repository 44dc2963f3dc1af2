/*
 * Base for statistics records. On construction it fills the app name, user id, uuid, version and
 * channel from the application instance and helper managers, then copies the last known
 * coordinates when there are any.
 */
package cn.telvato.sknews.ui.bean;

import android.content.Context;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.UuidManager;

/**
 * 统计的公共类
 */

public class ZhugePoints {
    /** 分享的平台 */
    protected String platform;
    /**
     * Every field below is computed once, when an instance is constructed, so a record keeps
     * whatever uid and other values it saw at that moment.
     */
    private Context context = MyApplication.getInstance();
    /** appName 填写APP名字 */
    protected String appName = context.getResources().getString(R.string.app_name);
    /** 用户的ID */
    protected String uid = UserManager.getUserInfo(context).getUid();
    /** UUID*/
    protected String uuid = UuidManager.getInstance().getUuid();
    /** 版本号 */
    protected String version = CommonUtil.getVersionName(context);
    /** 渠道 */
    protected String channel = CommonUtil.getChannel(context);
    /** 定位经度 */
    protected double lng;
    /** 定位纬度 */
    protected double lat;


    public ZhugePoints() {

        // Field initializers have already run here; when MyApplication.getLocation() returns null,
        // lng and lat stay at 0.0, so a record with no fix reads as zero coordinates.
        if (MyApplication.getLocation() != null) {

            lng = MyApplication.getLocation().getLongitude();
            lat = MyApplication.getLocation().getLatitude();
        }
    }
}
