/*
 * A ConstraintLayout that moves and shrinks the whole page on a vertical drag, leaving the gesture
 * logic to a DragExitHelper. Down events are recorded during interception so children still
 * receive taps. Once a move becomes a mostly vertical drag, the layout intercepts, and its own
 * onTouchEvent feeds the helper. The helper's callbacks are forwarded to the OnExitListener with
 * this view attached.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可拖拽关闭的页面容器：上下拖动时整页跟着移动缩小，拖得够远松手即退出，轻触空白处为单击
 */
public class DragConstraintLayout extends ConstraintLayout {

    /**
     * 拖拽回调
     */
    public interface OnExitListener {
        /** 拖到位松手，参数为拖动距离和 View 宽高 */
        void onExit(DragConstraintLayout view, float translateX, float translateY, float width, float height);

        /** 开始拖动（true）或弹回原处（false） */
        void onMove(boolean moving);

        /** 单击 */
        void onTap(DragConstraintLayout view);
    }

    private final DragExitHelper dragHelper = new DragExitHelper(this);

    public DragConstraintLayout(Context context) {
        super(context);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener. Each callback calls listener without a null check, so pass a
     * non-null one.
     */
    public void setOnExitListener(final OnExitListener listener) {
        dragHelper.setCallback(new DragExitHelper.Callback() {
            @Override
            public void onExit(float translateX, float translateY, float width, float height) {
                listener.onExit(DragConstraintLayout.this, translateX, translateY, width, height);
            }

            @Override
            public void onMove(boolean moving) {
                listener.onMove(moving);
            }

            @Override
            public void onTap() {
                listener.onTap(DragConstraintLayout.this);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recording the down here lets the helper measure later moves even though the down
            // itself continues on to the children.
            dragHelper.onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragHelper.shouldStartDrag(ev)) {
            // Intercepting takes the gesture from the child. Later events reach onTouchEvent,
            // where the helper's dragging flag is still false, so its next qualifying MOVE starts
            // the drag there.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.onTouchEvent(event);
        // Always consumes the event, so when no child takes the down the layout still receives the
        // rest of the gesture, including taps on empty space.
        return true;
    }
}
