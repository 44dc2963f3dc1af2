/*
 * A movement method for a TextView that fires ClickableSpan links when the finger lifts and
 * highlights them when it presses. It also reports taps that miss every link to a
 * ClickColorListener, together with one stored data item. The touch point is turned into a
 * character offset through the widget's Layout, and the spans at that offset choose the branch.
 * Callers install it on the TextView and pass the matching item through setClickColorListener.
 */
package cn.telvato.sknews.ui.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.telvato.sknews.ui.bean.MultipleDynamicItem;

/**
 * Html化的Text的LinkMovementMethod
 * Func: Html化的Text的LinkMovementMethod，这个LinkMovementMethod使得即使我们点击Html的文字，
 *            即使没有点中链接还是会触发对应的事件
 */
public class LocalLinkMovementMethod extends LinkMovementMethod{
    /**
     * Both fields are set together by setClickColorListener, and mData is handed back unchanged on
     * each missed tap.
     */
    private ClickColorListener mClickColorListener;
    private MultipleDynamicItem mData;

    /**
     * 处理触摸事件，点中链接时触发链接的点击，未点中时通知监听器
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event)
    {
        int action = event.getAction(); // 手势

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // 获取触点坐标对应的偏移量
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // getOffsetForHorizontal returns the nearest character on the line, so a tap past the
            // end of a line still maps to its last offset and can hit a link that ends there.
            int off = layout.getOffsetForHorizontal(line, x);

            // 点击的位置有没有超链接
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            // When spans overlap at the offset, only the first one is used.
            if (link.length != 0)
            {
                if (action == MotionEvent.ACTION_UP) // 抬起
                {
                    // link数组的第一个值就是点击到的那个超链接
                    link[0].onClick(widget);
                }
                else if (action == MotionEvent.ACTION_DOWN) // 按下
                {
                    // 选中点中的链接文字
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                return true;
            }
            else
            {
                // A missed tap is reported only on ACTION_UP, so one tap gives one callback, not
                // two.
                if(action == MotionEvent.ACTION_UP)
                {
                    if(null != mClickColorListener){
                        mClickColorListener.onClickNoColorPart(mData);
                    }
                }
                // 没有点中超链接，清除选中并返回false，不消耗该事件
                Selection.removeSelection(buffer);
                // Touch still gets the event for scrolling, but its result is ignored and false is
                // returned, which leaves the tap to the TextView's own click handling.
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        // Other actions, such as moves, go straight to Touch.
        return  Touch.onTouchEvent(widget, buffer, event);
    }

    public void setClickColorListener(ClickColorListener clickColorListener,MultipleDynamicItem data)
    {
        mClickColorListener = clickColorListener;
        mData = data;
    }

    public interface ClickColorListener
    {
        void onClickColorPart();

        void onClickNoColorPart(MultipleDynamicItem item);
    }
}
