package cn.telvato.sknews;

import android.content.Context;

/**
 * 关注或取消关注一个用户：与 {@link FocusStateCallback} 是同一个请求
 */
public abstract class FocusApi extends FocusStateCallback {

    public FocusApi(Context context) {
        super(context);
    }

    /**
     * 同 {@link #changeFocus(boolean, String, String, String, String, String)}
     */
    public void focus(boolean showLoad, String uid, String uuid, String fansUid, String fansUuid, String status) {
        changeFocus(showLoad, uid, uuid, fansUid, fansUuid, status);
    }
}
