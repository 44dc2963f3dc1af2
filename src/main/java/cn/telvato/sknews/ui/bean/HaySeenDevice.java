/*
 * Captures the device's screen size, network generation, model, brand, OS release and Android ID
 * once, in the constructor, and renders them as JSON via toString. Setters can overwrite any
 * captured value afterwards. Gson uses the field names, such as android_id and os_version, as the
 * JSON keys, so renaming a field changes the output.
 */
package cn.telvato.sknews.ui.bean;

import android.os.Build;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.ScreenUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class HaySeenDevice {

    /**
     * 运营商
     */
    private int operator;
    /**
     * 设备高度
     */
    private int height;

    /**
     * 网络
     * 1 wifi
     * 2 2G
     * 3 3G
     * 4 4G
     * 其他 默认
     */
    private int network;

    /**
     *手机系统
     * 1 android
     */
    private int os;

    /**
     * 设备型号
     */
    private String model;

    /**
     * Android ID
     */
    private String android_id;

    /**
     * 设备商
     */
    private String vendor;

    /**
     * 设备系统版本
     */
    private String os_version;

    /**
     * 设备宽度
     */
    private int width;


    /**
     * Reads every value eagerly, so MyApplication.getInstance() must be ready when this runs;
     * operator is always 0 and os always 1 here.
     */
    public HaySeenDevice() {
        this.operator = 0;
        this.height = ScreenUtil.getScreenHeight(MyApplication.getInstance());
        this.network = returnNetWork();
        this.os = 1;
        this.model = Build.MODEL;
        this.android_id = CommonUtil.getAndroidId(MyApplication.getInstance());
        this.vendor = Build.BRAND;
        this.os_version = Build.VERSION.RELEASE;
        this.width = ScreenUtil.getScreenWidth(MyApplication.getInstance());
    }

    /**
     * 返回网络状态
     * 1 wifi
     * 2 2G
     * 3 3G
     * 4 4G
     * 其他 默认
     */
    private int returnNetWork(){
        // Matching is exact and case-sensitive: "3G" fails the "2G" and "WIFI" tests and returns
        // 3, while "wifi" or "5G" falls through to 0. net must be non-null, since equals is called
        // on it.
        String net = CommonUtil.getNetworkGeneration(MyApplication.getInstance());

        if (net.equals("2G")){
            return 2;
        }else if (net.equals("WIFI")){
            return 1;
        }else if (net.equals("3G")){
            return 3;
        }else if (net.equals("4G")){
            return 4;
        }else{
            return 0;
        }
    }
    public String getAndroid_id() {
        return android_id;
    }

    public int getHeight() {
        return height;
    }

    public String getModel() {
        return model;
    }

    public int getNetwork() {
        return network;
    }

    public int getOperator() {
        return operator;
    }

    public int getOs() {
        return os;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getVendor() {
        return vendor;
    }

    public int getWidth() {
        return width;
    }


    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    @Override
    public String toString() {
        // A new Gson is built on each call, and with HTML escaping off, characters such as < and &
        // stay literal. Gson skips null fields by default, so a null model leaves its key out.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(this, HaySeenDevice.class);
    }
}
