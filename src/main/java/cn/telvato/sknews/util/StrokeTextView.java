/*
 * A TextView whose paint style is chosen once, at construction, from XML attributes: plain fill,
 * stroke only, or fill plus stroke. The attributes also give a stroke width and a color. The
 * shorter constructors chain into the three-argument one, so all setup happens there. onDraw adds
 * nothing to the parent's drawing.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import cn.telvato.sknews.R;

/**
 * @描述 制作文字描边效果
 */
public class StrokeTextView extends android.support.v7.widget.AppCompatTextView {

    private int strokeColor = Color.WHITE; // 描边颜色
    private float strokeWidth = 0.0f; // 描边宽度
    private int strokeStyle = 0; // 描边样式

    public StrokeTextView(Context context) {
        this(context, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //Attribute initialization
        if (attrs != null) {
            // Values are read by index within the StrokeTextView styleable: 0 gives the color, 2
            // the width and 1 the style, as used below. The TypedArray is recycled right after
            // reading.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeColor = a.getColor(0, Color.WHITE);
            strokeWidth = a.getDimension(2, 0.0f);
            strokeStyle = a.getInteger(1, 0);
            a.recycle();
        }

        // The stroke color also becomes the text color, so stroke and fill share one color.
        setTextColor(strokeColor);
        final TextPaint paint = getPaint();

        //设置描边样式
        switch (strokeStyle) {
            case 1: //描边
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                break;
            case 2: //描边 + 填充
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(strokeWidth);
                break;
            default: //正常样式
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(strokeWidth);
                break;
        }
    }



}
