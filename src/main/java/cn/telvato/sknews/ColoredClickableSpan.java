/*
 * Clickable text span that draws with one of two pairs of text and background colors, chosen by a
 * pressed flag. A click sets the flag and invalidates the view so updateDrawState repaints in the
 * pressed colors, then posts a reset after PRESSED_MILLIS. onSpanClick is called at once, not
 * after the delay.
 */
package cn.telvato.sknews;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字片段，不加下划线，文字和背景用给定颜色；点击时短暂换成按下的颜色，然后回调 onSpanClick
 */
public abstract class ColoredClickableSpan extends ClickableSpan {

    private static final long PRESSED_MILLIS = 150;

    private final int normalTextColor;
    private final int pressedTextColor;
    private final int normalBackgroundColor;
    private final int pressedBackgroundColor;
    /**
     * Written by the click handler and the posted reset, and read by updateDrawState; all three
     * run on the view's thread.
     */
    private boolean pressed;

    public ColoredClickableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    @Override
    public void onClick(final View widget) {
        pressed = true;
        widget.invalidate();
        // Each click posts its own reset, so after repeated clicks the first reset to run clears
        // the flag, even if a later click is still within its 150 ms.
        widget.postDelayed(new Runnable() {
            @Override
            public void run() {
                pressed = false;
                widget.invalidate();
            }
        }, PRESSED_MILLIS);
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        // The background is set on every draw, so the normal background color is painted under the
        // span as well.
        ds.bgColor = pressed ? pressedBackgroundColor : normalBackgroundColor;
        ds.setUnderlineText(false);
    }

    public abstract void onSpanClick(View widget);
}
