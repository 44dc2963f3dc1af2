/*
 * Binds the live-page views and click handlers into a LiveViewActivity after the base class has
 * bound its own views. The constructor looks up each view in the source view, stores it into the
 * activity's fields and gives the clickable ones a debouncing listener. Every listener forwards to
 * the same target.onViewClicked, which picks the action by view id. unbind undoes all of this in
 * reverse: it clears the activity's fields, detaches the listeners and then lets the base class
 * unbind.
 */
package cn.telvato.sknews.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telvato.sknews.R;
import cn.telvato.sknews.praise.SuperLikeLayout;
import cn.telvato.sknews.ui.widget.jiaozi.PortraitFullscreenLiveJzvdtd;

/**
 * LiveViewActivity_ViewBinding
 */
public class LiveViewActivity_ViewBinding extends BaseLiveViewFragmentActivity_ViewBinding {
    /**
     * Non-null only between construction and unbind; unbind uses null to detect a second call.
     */
    private LiveViewActivity target;

    /**
     * Clickable views are kept here only so unbind can remove their listeners; nothing else reads
     * them.
     */
    private View endView;
    private View bottomShareView;
    private View praiseView;
    private View collectView;
    private View collectylView;
    private View postCommentView;
    private View goWebView;

    /**
     * super runs first so the base-class fields are bound before these; each required lookup fails
     * with its description string if the id is missing from the layout.
     */
    public LiveViewActivity_ViewBinding(final LiveViewActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideo'", PortraitFullscreenLiveJzvdtd.class);
        // One lookup serves both the typed field and the listener, so the field and the clicked
        // view are the same object.
        View view = Utils.findRequiredView(source, R.id.end, "field 'mEnd' and method 'onViewClicked'");
        target.mEnd = Utils.castView(view, R.id.end, "field 'mEnd'", ImageView.class);
        this.endView = view;
        // The debouncing listener drops a click that arrives too soon after another, so a double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.bottom_share, "field 'mBottomShare' and method 'onViewClicked'");
        target.mBottomShare = Utils.castView(view2, R.id.bottom_share, "field 'mBottomShare'", ImageView.class);
        this.bottomShareView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views are display-only and get a field but no listener.
        target.mPraiseText = Utils.findRequiredViewAsType(source, R.id.praise_text, "field 'mPraiseText'", TextView.class);
        target.mCommentBox = Utils.findRequiredViewAsType(source, R.id.comment_box, "field 'mCommentBox'", LinearLayout.class);
        target.mUserBox = Utils.findRequiredViewAsType(source, R.id.user_box, "field 'mUserBox'", ConstraintLayout.class);
        View view3 = Utils.findRequiredView(source, R.id.praise_botn, "field 'praiseBotn' and method 'onViewClicked'");
        target.praiseBotn = Utils.castView(view3, R.id.praise_botn, "field 'praiseBotn'", ConstraintLayout.class);
        this.praiseView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mSuperLikeLayout = Utils.findRequiredViewAsType(source, R.id.super_like_layout, "field 'mSuperLikeLayout'", SuperLikeLayout.class);
        // From here on the views get only a listener and no activity field, so unbind clears just
        // the listener.
        View view4 = Utils.findRequiredView(source, R.id.collect, "method 'onViewClicked'");
        this.collectView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.collectyl, "method 'onViewClicked'");
        this.collectylView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.PostComment, "method 'onViewClicked'");
        this.postCommentView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.go_web, "method 'onViewClicked'");
        this.goWebView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LiveViewActivity target = this.target;
        // Calling unbind twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a failure later in this method still leaves the binding marked as
        // cleared.
        this.target = null;
        target.mVideo = null;
        target.mEnd = null;
        target.mBottomShare = null;
        target.mPraiseText = null;
        target.mCommentBox = null;
        target.mUserBox = null;
        target.praiseBotn = null;
        target.mSuperLikeLayout = null;
        // The listener is removed before the reference is dropped; otherwise the view would keep
        // the anonymous listener, and through it the activity, alive.
        this.endView.setOnClickListener(null);
        this.endView = null;
        this.bottomShareView.setOnClickListener(null);
        this.bottomShareView = null;
        this.praiseView.setOnClickListener(null);
        this.praiseView = null;
        this.collectView.setOnClickListener(null);
        this.collectView = null;
        this.collectylView.setOnClickListener(null);
        this.collectylView = null;
        this.postCommentView.setOnClickListener(null);
        this.postCommentView = null;
        this.goWebView.setOnClickListener(null);
        this.goWebView = null;
        // Base-class bindings are cleared last, the reverse of the constructor's order.
        super.unbind();
    }
}
