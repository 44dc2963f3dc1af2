/*
 * Text span that paints the covered characters red with fill plus an 18-pixel stroke, so the
 * glyphs render thickened.
 */
package cn.telvato.sknews.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * 描述：RedStrokeSpan
 */
public class RedStrokeSpan extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setColor(Color.RED);
        tp.setStrokeWidth(18);
    }
}
