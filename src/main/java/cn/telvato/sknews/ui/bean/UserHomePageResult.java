/*
 * Pairs the profile header of a user page with its list of dynamic items, on top of HttpResult.
 * Both start null, so callers must null-check before reading the header or iterating the list.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * Description :个人主页UserHomePageResult
 */

public class UserHomePageResult extends HttpResult {

    /** 头信息 UserData */
    private UserData userData;
    /** 列表 */
    private List<MultipleDynamicItem> data;

    //<editor-fold desc="get">

    public List<MultipleDynamicItem> getData() {
        return data;
    }

    public UserData getUserData() {
        return userData;
    }

    //</editor-fold>

    //<editor-fold desc="set">

    public void setData(List<MultipleDynamicItem> data) {
        this.data = data;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    //</editor-fold>


}
