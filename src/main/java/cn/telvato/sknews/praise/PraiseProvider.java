/*
 * Supplies heart bitmaps for the like animation. create draws one heart per colour in the table at
 * a density-scaled size, and getRandomBitmap returns one of them at random. The bitmaps are drawn
 * once and reused for every heart shown.
 */
package cn.telvato.sknews.praise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞动画用的图片：几种颜色的爱心，每次随机取一个
 */
public class PraiseProvider {
    private static final int[] COLORS = {
            Color.parseColor("#ff5a5f"), Color.parseColor("#ff9f43"), Color.parseColor("#feca57"),
            Color.parseColor("#ff6b9a"), Color.parseColor("#54a0ff"), Color.parseColor("#1dd1a1")
    };

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final Random random = new Random();

    private PraiseProvider(List<Bitmap> bitmaps) {
        this.bitmaps.addAll(bitmaps);
    }

    /**
     * 按屏幕密度画出 28dp 大小的各色爱心
     */
    public static PraiseProvider create(Context context) {
        // Converts 28 dp to pixels: at density 3 this is 84 + 0.5 = 84.5, which truncates to 84.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density + 0.5f);
        List<Bitmap> hearts = new ArrayList<>();
        for (int color : COLORS) {
            hearts.add(drawHeart(size, color));
        }
        return new PraiseProvider(hearts);
    }

    Bitmap getRandomBitmap() {
        // The constructor is private and only create calls it, always with one bitmap per colour,
        // so the list is never empty and nextInt always gets a positive bound.
        return bitmaps.get(random.nextInt(bitmaps.size()));
    }

    private static Bitmap drawHeart(int size, int color) {
        // ARGB_8888 keeps the area around the heart transparent.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float w = size;
        Path path = new Path();
        // The path starts at the bottom tip, 90% of the way down the square, climbs the left lobe
        // to the centre notch, then descends the right lobe back to the tip. All coordinates are
        // fractions of the side, so the shape scales with size.
        path.moveTo(w / 2, w * 0.9f);
        path.cubicTo(w * 0.05f, w * 0.6f, w * 0.0f, w * 0.25f, w * 0.27f, w * 0.12f);
        path.cubicTo(w * 0.4f, w * 0.06f, w * 0.48f, w * 0.15f, w / 2, w * 0.25f);
        path.cubicTo(w * 0.52f, w * 0.15f, w * 0.6f, w * 0.06f, w * 0.73f, w * 0.12f);
        path.cubicTo(w * 1.0f, w * 0.25f, w * 0.95f, w * 0.6f, w / 2, w * 0.9f);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
