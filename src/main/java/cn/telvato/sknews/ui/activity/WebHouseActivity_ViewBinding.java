/*
 * Copies each required view from the inflated layout into WebHouseActivity's fields, and sends
 * clicks on the pay and service buttons to onViewClicked. Finding a view that is absent or of the
 * wrong type throws from ButterKnife's Utils instead of leaving a null field. unbind clears every
 * field and both click listeners, and may run only once.
 */
package cn.telvato.sknews.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.AutoTextView;
import cn.telvato.sknews.ui.widget.ObservableWebView;

public class WebHouseActivity_ViewBinding implements Unbinder {
    private WebHouseActivity target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View weixinPayView;
    private View goServiceView;

    public WebHouseActivity_ViewBinding(WebHouseActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", ObservableWebView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", ConstraintLayout.class);
        target.mTopBarWhite = Utils.findRequiredViewAsType(source, R.id.top_bar_white, "field 'mTopBarWhite'", ConstraintLayout.class);
        target.mTitleBlack = Utils.findRequiredViewAsType(source, R.id.title_black, "field 'mTitleBlack'", TextView.class);
        target.mBackWhite = Utils.findRequiredViewAsType(source, R.id.back_white, "field 'mBackWhite'", ImageView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
        target.mTopBarBox = Utils.findRequiredViewAsType(source, R.id.top_bar_box, "field 'mTopBarBox'", ConstraintLayout.class);
        target.houseShare = Utils.findRequiredViewAsType(source, R.id.house_share, "field 'houseShare'", ImageView.class);
        target.houseShareWhite = Utils.findRequiredViewAsType(source, R.id.house_share_white, "field 'houseShareWhite'", ImageView.class);
        View weixin_pay = Utils.findRequiredView(source, R.id.weixin_pay, "field 'mWeiXinPay' and method 'onViewClicked'");

        target.mWeiXinPay = Utils.castView(weixin_pay, R.id.weixin_pay, "", Button.class);
        weixinPayView = weixin_pay;
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous one is
        // handled, which keeps a fast double tap from sending two order requests.
        weixin_pay.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View go_service = Utils.findRequiredView(source, R.id.go_service, "field 'mGoService' and method 'onViewClicked'");

        target.mGoService = Utils.castView(go_service, R.id.go_service, "field 'mGoService'", Button.class);
        goServiceView = go_service;
        go_service.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.mInclude_footer = Utils.findRequiredViewAsType(source, R.id.include_footer, "field 'mInclude_footer'", ConstraintLayout.class);

        target.mTel = Utils.findRequiredViewAsType(source, R.id.tel, "", AutoTextView.class);
    }

    @Override
    public void unbind() {
        WebHouseActivity target = this.target;
        // A second call throws, because target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mTopBar = null;
        target.mTopBarWhite = null;
        target.mTitleBlack = null;
        target.mBackWhite = null;
        target.mBack = null;
        target.mTopBarBox = null;
        target.houseShare = null;
        target.houseShareWhite = null;
        target.mWeiXinPay = null;
        target.mGoService = null;
        target.mInclude_footer = null;
        target.mTel = null;

        // Detaching the listeners drops their references to the activity held through target.
        weixinPayView.setOnClickListener(null);
        weixinPayView = null;
        goServiceView.setOnClickListener(null);
        goServiceView = null;
    }
}
