/*
 * Looks up the two status TextViews of UserInfoActivity by id in a given root view and assigns
 * them to its fields; Utils fails when either view is missing. unbind clears both fields again.
 */
package cn.telvato.sknews.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
    private UserInfoActivity target;


    public UserInfoActivity_ViewBinding(UserInfoActivity target, View view) {
        this.target = target;

        target.mImgStatus = Utils.findRequiredViewAsType(view, R.id.img_status, "field 'mImgStatus'", TextView.class);
        target.mNikStatus = Utils.findRequiredViewAsType(view, R.id.nik_status, "field 'mNikStatus'", TextView.class);

    }

    @Override
    public void unbind() {
        UserInfoActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgStatus = null;
        target.mNikStatus = null;
    }
}
