/*
 * Fills MineFragment's two ButterKnife fields, pay_order as a LinearLayout and black_model as a
 * TextView, from the source view, failing when either view is missing or has another type; unbind
 * nulls both fields and drops the target.
 */
package cn.telvato.sknews.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        target.mPayOrder = Utils.findRequiredViewAsType(source, R.id.pay_order, "field 'mPayOrder'", LinearLayout.class);
        target.mBlackModel = Utils.findRequiredViewAsType(source, R.id.black_model, "field 'mBlackModel'", TextView.class);
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPayOrder = null;
        target.mBlackModel = null;
    }
}
