// Stand-in for MagicIndicator's ClipPagerTitleView (net.lucode.hackware.magicindicator), which is
// not served here: a tab title drawn in its text colour, with the part the page has reached drawn
// in the clip colour (all of it when selected), and a small red dot when marked new.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends View implements IPagerTitleView {
    private String text = "";
    private int textColor = Color.BLACK;
    private int clipColor = Color.BLACK;
    private boolean isNew;

    /** 用剪辑色画出的比例，0 未选中，1 选中 */
    private float clipPercent;
    /** 剪辑色从左边（true）还是从右边（false）画起 */
    private boolean clipFromLeft = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipPagerTitleView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        // A null title becomes an empty string here. The library's ClipPagerTitleView keeps the
        // null, which then fails when the text is measured or drawn.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    /** 字号，单位 px */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    /** 是否在标题右上角显示“新”红点 */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
        invalidate();
    }

    public void onSelected(int index, int totalCount) {
        clipPercent = 1f;
        invalidate();
    }

    public void onDeselected(int index, int totalCount) {
        clipPercent = 0f;
        invalidate();
    }

    /** 翻页离开本页：剪辑色从左边退去，剩下右边 1 - leavePercent 的部分 */
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        clipFromLeft = !leftToRight;
        clipPercent = 1f - leavePercent;
        invalidate();
    }

    /** 翻页来到本页：剪辑色从左边长出 enterPercent 的部分 */
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        clipFromLeft = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) (metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = paint.measureText(text);
        float x = (getWidth() - textWidth) / 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float y = (getHeight() - metrics.bottom - metrics.top) / 2;

        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);

        if (clipPercent > 0f) {
            canvas.save();
            if (clipFromLeft) {
                canvas.clipRect(0, 0, getWidth() * clipPercent, getHeight());
            } else {
                canvas.clipRect(getWidth() * (1 - clipPercent), 0, getWidth(), getHeight());
            }
            paint.setColor(clipColor);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }

        // The red "new" dot is drawn only by this stub. The library's ClipPagerTitleView has no
        // such dot and no setIsNew.
        if (isNew) {
            float radius = 3 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.RED);
            canvas.drawCircle(x + textWidth + radius, y + metrics.top + radius, radius, paint);
        }
    }
}
