/*
 * A WebView that reports scroll position and drag state to two optional callbacks. onScrollChanged
 * sorts each scroll into bottom, top or in between and calls OnScrollChangedCallback to match; in
 * the middle case it also moves scrollState from idle to scrolling. onTouchEvent resets the state
 * when the finger goes down and turns scrolling into end on up or cancel. As a result,
 * OnScrollStateCallBack sees STATE_SCROLL and then STATE_END once for each gesture that moved the
 * page through the middle.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SCROLL = 1;
    public static final int STATE_END = 2;
    /**
     * 表示滑动状态，0表示空闲，1表示正在滑, 2表示滑动事件结束
     */
    private int scrollState;

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private OnScrollStateCallBack mOnScrollStateCallBack;

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public ObservableWebView(final Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // 当前最大高度，指合乎内容的所有高度
        float webcontent = getContentHeight() * getScale(); // 网页的高度
        // 指webView的最大高度，即显示屏的高度 + 滑动距离, 为当前屏幕底边的Y轴位置
        float webnow = getHeight() + getScrollY(); // 当前webview的高度
        if (mOnScrollChangedCallback != null) {

            // Bottom is checked before top, with a 1px tolerance for the float product. A page
            // shorter than the view does not match at scroll 0 and is reported as top.
            if (Math.abs(webcontent - webnow) < 1) {//已经处于底端
                mOnScrollChangedCallback.onPageEnd(l, t, oldl, oldt);
            } else if (getScrollY() == 0) {//已经处于顶端
                mOnScrollChangedCallback.onPageTop(l, t, oldl, oldt);
            } else {
                // The only place the state becomes STATE_SCROLL. It needs OnScrollChangedCallback
                // set and a middle position, so scrolls that land on the top or the bottom never
                // start it.
                if (scrollState == STATE_IDLE) {
                    scrollState = STATE_SCROLL;
                    if (mOnScrollStateCallBack != null) {
                        mOnScrollStateCallBack.onStateChange(STATE_SCROLL);
                    }
                }
                mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no state callback, the state is left unchanged and events go straight to WebView.
        if (mOnScrollStateCallBack == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting to idle on down lets each new gesture report STATE_SCROLL again. A
                // fling that keeps scrolling after up sees STATE_END rather than idle, so it calls
                // onScroll without a second STATE_SCROLL.
                scrollState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Requiring STATE_SCROLL first means STATE_END is reported at most once per
                // gesture, and never for a tap that did not scroll.
                if (scrollState == STATE_SCROLL) {
                    scrollState = STATE_END;
                    mOnScrollStateCallBack.onStateChange(STATE_END);
                }
                break;

        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public void setOnScrollStateCallBack(final OnScrollStateCallBack onScrollStateCallBack) {
        this.mOnScrollStateCallBack = onScrollStateCallBack;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the
     * webview
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onPageEnd(int l, int t, int oldl, int oldt);

    }

    public interface OnScrollStateCallBack {
        /**
         * 滑动状态变化
         *
         * @param scrollState 网页滑动的状态，0表示空闲，1表示正在滑, 2表示滑动事件结束
         */
        void onStateChange(int scrollState);
    }
}
