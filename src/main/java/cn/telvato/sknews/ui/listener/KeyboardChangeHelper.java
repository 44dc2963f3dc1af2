/*
 * The constructor registers the helper on the decor view's global layout events. keyboardShowing
 * and keyboardHeight hold the last reported values, so the listener hears only changes and not
 * every layout pass.
 */
package cn.telvato.sknews.ui.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出/收起：页面每次布局后比较可见区域与根布局的高度差，
 * 差值超过根布局高度的 1/4 即认为键盘已弹出，差值就是键盘高度
 */
public class KeyboardChangeHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private OnKeyboardChangeListener onKeyboardChangeListener;
    private boolean keyboardShowing;
    private int keyboardHeight;

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.onKeyboardChangeListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // For example, root height 1920 with visible.bottom 1100 gives 820 > 480, so the keyboard
        // counts as shown with height 820. With visible.bottom 1800 the difference is 120, so it
        // counts as hidden and the height is reported as 0.
        int rootHeight = rootView.getHeight();
        int height = rootHeight - visible.bottom;
        // rootHeight > 0 skips layouts before the decor view is measured.
        boolean showing = rootHeight > 0 && height > rootHeight / 4;
        if (!showing) {
            height = 0;
        }
        // State is updated even when no listener is set. A listener added later hears only the
        // next change.
        if (showing != keyboardShowing || height != keyboardHeight) {
            keyboardShowing = showing;
            keyboardHeight = height;
            if (onKeyboardChangeListener != null) {
                onKeyboardChangeListener.onKeyboardChange(showing, height);
            }
        }
    }
}
