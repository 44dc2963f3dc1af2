/*
 * Response for a circle-name check, carrying a CircleInfo payload beside the fields inherited from
 * HttpResult.
 */
package cn.telvato.sknews.ui.circle.bean;

import android.text.TextUtils;

import cn.telvato.sknews.ui.bean.HttpResult;

public class CheckCircleNameResult extends HttpResult{

    private CircleInfo data;

    public CircleInfo getData() {
        return data;
    }

    /**
     * 是否已经存在
     */
    public boolean hasExist(){
        // True only when the inherited code is exactly "-1"; a null, empty or any other code gives
        // false.
        return !TextUtils.isEmpty(getCode()) && "-1".equals(getCode());
    }

    public void setData(CircleInfo data) {
        this.data = data;
    }
}
