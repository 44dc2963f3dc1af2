/*
 * A Drawable that paints a rounded rectangle or a circle, filled with a solid color or a
 * horizontal gradient, with a blurred drop shadow around it. The Builder holds the defaults:
 * rounded rectangle, corner radius 12, shadow blur 18, translucent black shadow and transparent
 * fill. build() passes these into the drawable. applyTo sets the result as a view's background and
 * switches the view to a software layer, since Paint shadow layers on shapes need software
 * rendering on older Android releases.
 */
package cn.telvato.sknews.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * @描述 带阴影的背景Drawable
 */
public class ViewShadowUtils extends Drawable {

    /**
     * The value 1 draws a rounded rectangle and any other value a circle; the Builder always
     * passes 1.
     */
    private int shape;
    /**
     * The drawing area, shrunk from the real bounds to leave room for the shadow. Only setBounds
     * sets it, so draw needs setBounds to have run first.
     */
    private RectF bounds;

    private int[] colors;
    private int radius;
    private int shadowRadius;

    private int offsetX;
    private int offsetY;

    private Paint shadowPaint;
    private Paint fillPaint;

    private ViewShadowUtils(int shape, int[] colors, int radius, int shadowColor, int shadowRadius, int dx, int dy) {
        this.shape = shape;

        this.colors = colors;
        this.radius = radius;
        this.shadowRadius = shadowRadius;

        this.offsetX = dx;
        this.offsetY = dy;

        shadowPaint = new Paint();
        // The shadow paint's own color is transparent, so it contributes only the blurred shadow
        // layer, moved by dx and dy.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        shadowPaint.setXfermode(porterDuffXfermode);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {

        // One color gives a solid fill, and more than one give a left-to-right gradient across the
        // drawing area. The Builder always supplies a single-entry array.
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }
        }


        if (shape == 1) {
            // The shadow shape goes down first so the fill is drawn over it.
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else {
            // The circle's diameter is the shorter side. Example: a 100 by 60 area gives radius
            // 30, centered in the area.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), (float) Math.min(bounds.width(), bounds.height()) / 2,
                    shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), (float) Math.min(bounds.width(), bounds.height()) / 2,
                    fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter affect only the shadow paint; the fill keeps its own color.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Each side is inset by the shadow radius, and the rectangle is shifted against the offset
        // so the moved shadow stays inside. Example: bounds 0,0,200,100 with shadowRadius 18, dx 0
        // and dy 6 give 18,12,182,76.
        bounds = new RectF(left + shadowRadius - offsetX, top + shadowRadius - offsetY, right - shadowRadius - offsetX, bottom - shadowRadius - offsetY);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        shadowPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow and the area around the shape show through.
        return PixelFormat.TRANSLUCENT;
    }

    public static void applyTo(View view, int color, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        Builder builder = new Builder();
        builder.setColor(color);
        builder.setRadius(cornerRadius);
        builder.setShadowColor(shadowColor);
        builder.setShadowRadius(shadowRadius);
        builder.setOffsetX(dx);
        builder.setOffsetY(dy);
        ViewShadowUtils shadow = builder.build();
        // A software layer is needed so the paint's shadow layer is drawn on the view.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, shadow);
    }

    public static class Builder {

        private int shape;
        private int radius;

        private int shadowColor;
        private int shadowRadius;

        private int offsetX;
        private int offsetY;

        private int[] colors;

        public Builder() {
            shape = 1;
            radius = 12;

            shadowColor = Color.parseColor("#4d000000");
            shadowRadius = 18;

            offsetX = 0;
            offsetY = 0;

            // The drawable receives this same array, not a copy. So setColor on the Builder after
            // build() still changes that drawable's fill, and no setter here creates a gradient.
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        public Builder setColor(int color) {
            colors[0] = color;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public ViewShadowUtils build() {
            return new ViewShadowUtils(shape, colors, radius, shadowColor, shadowRadius, offsetX, offsetY);
        }
    }
}
