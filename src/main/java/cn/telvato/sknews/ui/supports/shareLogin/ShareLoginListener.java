package cn.telvato.sknews.ui.supports.shareLogin;

import java.util.HashMap;

/**
 * 第三方登录结果。授权并取得用户资料后回调 onComplete（默认转给 onSuccess，实现其一即可）；
 * 返回值表示调用方是否已处理完这次登录
 */
public abstract class ShareLoginListener {

    /**
     * @param userId 第三方平台的用户 id
     * @param res    平台返回的用户资料
     */
    public boolean onComplete(String userId, HashMap<String, Object> res) {
        return onSuccess(userId, res);
    }

    public boolean onSuccess(String userId, HashMap<String, Object> res) {
        return false;
    }

    public abstract void onCancel();

    public abstract void onError();
}
