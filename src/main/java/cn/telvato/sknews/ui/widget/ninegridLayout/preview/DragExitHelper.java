/*
 * Tracks one touch gesture for a view and turns a mostly vertical drag into translation and
 * scaling. On release it either reports an exit or animates the view back. onDown must record the
 * down point before shouldStartDrag or onTouchEvent compares moves against it. moved separates
 * taps from moves, and dragging marks an active drag. onMove(true) fires when a drag starts, and
 * onMove(false) fires whenever the view springs back.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 拖拽关闭的手势，{@link DragPhotoView} 和 {@link DragConstraintLayout} 共用：
 * 竖直拖动时 View 跟着手指移动并缩小，松手时拖得够远就回调退出，否则弹回原处；
 * 没有移动的轻触回调单击。
 */
class DragExitHelper {

    interface Callback {
        void onExit(float translateX, float translateY, float width, float height);

        void onMove(boolean moving);

        void onTap();
    }

    /** 松手退出需要的拖动距离（px） */
    private static final int MAX_TRANSLATE_Y = 300;
    /**
     * Lower bound on the scale during a drag, however far the view is pulled.
     */
    private static final float MIN_SCALE = 0.4f;
    /**
     * Duration in milliseconds of the spring-back animation.
     */
    private static final long BACK_DURATION = 300;

    private final View view;
    private final int touchSlop;
    private Callback callback;
    private float downRawX;
    private float downRawY;
    /**
     * Set once any move passes the touch slop in either direction. A tap is reported only while it
     * stays false.
     */
    private boolean moved;
    private boolean dragging;

    DragExitHelper(View view) {
        this.view = view;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void onDown(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        moved = false;
        dragging = false;
    }

    /**
     * 是否该开始拖动：竖直移动超过阈值且大于水平移动
     */
    boolean shouldStartDrag(MotionEvent ev) {
        float dx = ev.getRawX() - downRawX;
        float dy = ev.getRawY() - downRawY;
        // Marks a move past the slop even when it does not start a drag, so a horizontal swipe is
        // not later reported as a tap.
        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
            moved = true;
        }
        // Example with a slop of 16: dx 10 and dy 20 start a drag, but dx 30 and dy 20 do not,
        // because that move is mostly horizontal.
        return Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx);
    }

    /**
     * 处理触摸，返回是否正在拖动
     */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    dragging = true;
                    // Clears the long-press and pressed state so the view stops acting as pressed.
                    // It also stops ancestors such as a pager from taking the gesture mid-drag.
                    view.cancelLongPress();
                    view.setPressed(false);
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    if (callback != null) {
                        callback.onMove(true);
                    }
                }
                if (dragging) {
                    // Offsets are measured from the down point, so once dragging the view follows
                    // the finger horizontally as well.
                    dragTo(ev.getRawX() - downRawX, ev.getRawY() - downRawY);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                // A tap needs no move past the slop and a press shorter than the long-press
                // timeout, so long presses are left to the view.
                if (!moved && ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout()
                        && callback != null) {
                    callback.onTap();
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Cancel never exits; it always returns the view to rest.
                    moveBack();
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, are consumed only while dragging.
                return dragging;
        }
    }

    private void dragTo(float translateX, float translateY) {
        // Using at least 1 avoids dividing by zero before the view has been laid out.
        float height = Math.max(view.getHeight(), 1);
        // The scale shrinks linearly with vertical distance. On a 1000 px tall view, a 300 px drag
        // gives 0.7, and anything past 600 px stays at 0.4.
        float scale = Math.max(MIN_SCALE, 1f - Math.abs(translateY) / height);
        view.setTranslationX(translateX);
        view.setTranslationY(translateY);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private void release() {
        float translateY = view.getTranslationY();
        // Only the vertical offset decides. Beyond 300 px, the exit callback receives the current
        // offsets and size, and the view is left where it is. Otherwise, or when there is no
        // callback, it springs back.
        if (Math.abs(translateY) > MAX_TRANSLATE_Y && callback != null) {
            callback.onExit(view.getTranslationX(), translateY, view.getWidth(), view.getHeight());
        } else {
            moveBack();
        }
    }

    private void moveBack() {
        view.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(BACK_DURATION).start();
        if (callback != null) {
            callback.onMove(false);
        }
    }
}
