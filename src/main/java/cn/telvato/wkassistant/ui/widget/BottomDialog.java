/*
 * A bottom dialog configured by chained setters instead of subclassing. create stores the
 * FragmentManager, and the setters fill fields that the base class reads back through its hooks.
 * show() then displays the dialog with that manager and returns it, so the caller can dismiss it
 * later.
 */
package cn.telvato.wkassistant.ui.widget;

import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * 底部对话框：create(fm) 后链式设置布局、绑定回调、背景透明度、点外部是否关闭，再 show()
 */
public class BottomDialog extends BaseBottomDialog {

    private FragmentManager mFragmentManager;
    /**
     * Starts from the base defaults, a 0.2 dim with outside-touch cancel on.
     */
    private boolean mIsCancelOutside = super.getCancelOutside();
    private float mDimAmount = super.getDimAmount();
    private int mLayoutRes;
    private ViewListener mViewListener;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    @Override
    public void bindView(View v) {
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }

    @Override
    public int getLayoutRes() {
        // Stays 0 unless setLayoutRes is called, and inflating 0 fails, so set it before show().
        return mLayoutRes;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    public BottomDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    @Override
    public boolean getCancelOutside() {
        return mIsCancelOutside;
    }

    public BottomDialog setCancelOutside(boolean cancel) {
        mIsCancelOutside = cancel;
        return this;
    }

    public BaseBottomDialog show() {
        show(mFragmentManager);
        return this;
    }

    public interface ViewListener {
        void bindView(View v);
    }
}
