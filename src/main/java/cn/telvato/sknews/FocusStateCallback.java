package cn.telvato.sknews;

import android.content.Context;
import android.net.Uri;

import okhttp3.Call;

/**
 * 关注或取消关注一个用户，返回的 json 交给 onFocusResult（默认再按 BaseChannel 的结果回调 onResult… 传下去）
 */
public abstract class FocusStateCallback extends BaseChannel {

    public FocusStateCallback(Context context) {
        super(context);
    }

    /**
     * @param uid       当前用户
     * @param uuid      当前用户的设备 uuid
     * @param fansUid   被关注的用户
     * @param fansUuid  被关注用户的 uuid（可为空）
     * @param status    "2" 关注，"1" 取消关注
     */
    public void changeFocus(boolean showLoad, String uid, String uuid, String fansUid, String fansUuid, String status) {
        String url = "https://a.newsportal.example//?m=mobile&c=fans&a=update_fans"
                + "&uid=" + encode(uid)
                + "&uuid=" + encode(uuid)
                + "&fans_uid=" + encode(fansUid)
                + "&fans_uuid=" + encode(fansUuid)
                + "&status=" + encode(status);
        httpHelper.getRequest(url, showLoad, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                onFocusResult(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    /**
     * 同 {@link #changeFocus(boolean, String, String, String, String, String)}
     */
    public void updateFocus(boolean showLoad, String uid, String uuid, String fansUid, String fansUuid, String status) {
        changeFocus(showLoad, uid, uuid, fansUid, fansUuid, status);
    }

    /**
     * 同 {@link #changeFocus(boolean, String, String, String, String, String)}
     */
    public void httpUpdateFocusState(boolean showLoad, String uid, String uuid, String fansUid, String fansUuid, String status) {
        changeFocus(showLoad, uid, uuid, fansUid, fansUuid, status);
    }

    public void onFocusResult(String json) {
        handleResponse(json);
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
