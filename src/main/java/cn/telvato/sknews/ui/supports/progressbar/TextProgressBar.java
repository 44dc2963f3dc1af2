/*
 * A horizontal ProgressBar with max 100 that draws a state label centered over the bar.
 * setStateType picks the label and redraws, and setProgress(float) truncates to an int.
 */
package cn.telvato.sknews.ui.supports.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文字的水平进度条（广告安装包下载按钮）。
 * 状态：0 未下载"下载"，1 已暂停"继续"，2 下载中显示百分比，3 已完成"安装"。
 */
public class TextProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int stateType;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes it a bar whatever style the XML gives.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        textPaint.setColor(Color.parseColor("#333333"));
        // 13 multiplied by scaledDensity converts 13 sp to pixels, so the text follows the user's
        // font scale.
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
        // invalidate is needed because the label depends on stateType; progress changes already
        // redraw through ProgressBar.
        invalidate();
    }

    public void setProgress(float progress) {
        // Truncates toward zero, so 99.9 shows as 99.
        setProgress((int) progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getStateText();
        // The bounds are relative to the baseline, so top is negative and is subtracted to center
        // the text.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float x = (getWidth() - textBounds.width()) / 2f - textBounds.left;
        // For example, height 40 with bounds top -12 and height 12 gives y = (40 - 12) / 2 + 12 =
        // 26 as the baseline.
        float y = (getHeight() - textBounds.height()) / 2f - textBounds.top;
        canvas.drawText(text, x, y, textPaint);
    }

    private String getStateText() {
        switch (stateType) {
            case 1:
                return "继续";
            case 2:
                // Shows the integer progress, for example 42%.
                return getProgress() + "%";
            case 3:
                return "安装";
            // Any value other than 1 to 3, including 0 and negative values, shows the download
            // label.
            default:
                return "下载";
        }
    }
}
