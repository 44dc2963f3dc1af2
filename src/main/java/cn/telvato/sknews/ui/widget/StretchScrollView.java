/*
 * ScrollView that moves its first child with translationY when a drag goes on past the top or
 * bottom edge, at half the finger distance. dispatchTouchEvent records the last Y on each event.
 * While stretching, move events are consumed so the ScrollView does not scroll. Up or cancel
 * animates the child back to zero.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可拉伸的 ScrollView：滚到顶部继续下拉（或到底部继续上拉）时内容跟着拉开，松手后弹回
 */
public class StretchScrollView extends ScrollView {

    /** 拉伸距离与手指移动距离之比 */
    private static final float STRETCH_RATIO = 0.5f;
    /**
     * Length of the return animation in milliseconds.
     */
    private static final long BACK_DURATION = 300;

    private float lastY;
    /**
     * True from the first over-edge move until the content returns to zero or the gesture ends; it
     * keeps later moves in stretch mode even if scrolling becomes possible.
     */
    private boolean stretching;

    public StretchScrollView(Context context) {
        super(context);
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves down. Example: at the top, moving the
                // finger down 40 px gives next = translation + 20.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                float translation = content.getTranslationY();
                if (stretching || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    float next = translation + dy * STRETCH_RATIO;
                    // 拉回原位后恢复正常滚动
                    if ((translation > 0 && next <= 0) || (translation < 0 && next >= 0)) {
                        content.setTranslationY(0);
                        stretching = false;
                    } else {
                        content.setTranslationY(next);
                        stretching = true;
                        // Consumed here, so the ScrollView never sees this move and neither
                        // scrolls nor intercepts.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stretching || content.getTranslationY() != 0) {
                    // Content left offset by an earlier gesture is also animated back.
                    content.animate().translationY(0).setDuration(BACK_DURATION).start();
                    stretching = false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
