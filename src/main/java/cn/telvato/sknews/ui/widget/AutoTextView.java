/*
 * Draws the view's text itself instead of through TextView's own rendering. onDraw measures the
 * text with the view's paint and asks autoSplit to break it into lines no wider than the view
 * width less 10 pixels. It then paints each line from the left edge, one font height plus leading
 * below the one before.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.util.Arrays;

public class AutoTextView extends AppCompatTextView {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the whole string as a single line when it fits. Otherwise it grows end one character
     * at a time; once start..end measures wider than width, it closes the line two characters
     * short with "..." appended and starts the next line at end, so those two characters are not
     * drawn. The array is sized ceil(textWidth / width), e.g. 250 px of text in 100 px gives 3
     * slots, and is trimmed to the filled count.
     */
    private String[] autoSplit(String content, Paint p, float width) {
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, i = 0;
        int lines = (int) Math.ceil(textWidth / width);
        String[] lineTexts = new String[lines];
        while (start < length) {
            if (p.measureText(content, start, end) > width) { //文本宽度超出控件宽度时
                lineTexts[i++] = (String) content.subSequence(start, end - 2) + "...";
                start = end;
            }
            if (end == length) { //不足一行的文本
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }

            end += 1;
        }

        return Arrays.copyOf(lineTexts, i + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the lines painted here appear; the paint color is
        // set by hand because this drawing bypasses TextView.
        TextPaint p = getPaint();
        p.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = p.getFontMetrics();
        // 字高
        float textHeight = fm.descent - fm.ascent;

        String[] lineTexts = autoSplit(getText().toString(), p, getWidth() - 10);

        System.out.printf("line indexs: %s\n", Arrays.toString(lineTexts));

        // The first baseline sits one full ascent-to-descent height down, so the first line's
        // ascent stays inside the view.
        float textY = textHeight;
        for (String lineText : lineTexts) {
            canvas.drawText(lineText, 0, textY, p);
            textY = textY + fm.leading + textHeight;
        }
    }
}
