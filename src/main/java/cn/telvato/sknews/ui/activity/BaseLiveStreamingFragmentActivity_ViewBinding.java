/*
 * Binds the live-streaming base activity's four control views: the constructor finds each required
 * view by id in source and casts it, failing with the quoted field name if it is missing or has
 * the wrong type. unbind clears those fields and the target reference.
 */
package cn.telvato.sknews.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class BaseLiveStreamingFragmentActivity_ViewBinding implements Unbinder {
    private BaseLiveStreamingFragmentActivity target;

    public BaseLiveStreamingFragmentActivity_ViewBinding(BaseLiveStreamingFragmentActivity target, View source) {
        this.target = target;

        target.mLuping = Utils.findRequiredViewAsType(source, R.id.luPingStart, "field 'mLuping'", ImageView.class);
        target.mLuPingStop = Utils.findRequiredViewAsType(source, R.id.luPingStop, "field 'mLuPingStop'", ImageView.class);
        target.mLianmaizhibo = Utils.findRequiredViewAsType(source, R.id.lianmaizhibo, "field 'mLianmaizhibo'", ImageView.class);
        target.mLmEnd = Utils.findRequiredViewAsType(source, R.id.lmEnd, "field 'mLmEnd'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseLiveStreamingFragmentActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLuping = null;
        target.mLuPingStop = null;
        target.mLianmaizhibo = null;
        target.mLmEnd = null;
    }
}
