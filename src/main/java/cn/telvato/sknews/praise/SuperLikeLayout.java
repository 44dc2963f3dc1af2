/*
 * A custom view that draws the like animation. launch queues a batch of hearts with random drift
 * and staggered start times. onDraw computes each heart's progress from the clock, draws it moved,
 * enlarged and faded, and removes finished hearts. Redraws keep being scheduled while any heart
 * remains, so the animation stops by itself once the list is empty.
 */
package cn.telvato.sknews.praise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 点赞动画层：launch(x, y) 在该点放出一簇爱心，向上飘散、放大并淡出；连续点赞时动画叠加。
 * 爱心图片由 setProvider 给出的 PraiseProvider 提供，坐标相对本 View。
 */
public class SuperLikeLayout extends View {
    /** 每次放出的爱心数 */
    private static final int HEARTS_PER_LAUNCH = 6;
    /** 单个爱心的动画时长（毫秒） */
    private static final long DURATION = 1200;

    private final List<Heart> hearts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private PraiseProvider provider;

    private static class Heart {
        Bitmap bitmap;
        float startX;
        float startY;
        /** 水平、竖直方向的总位移（px） */
        float dx;
        float dy;
        long startTime;
    }

    public SuperLikeLayout(Context context) {
        super(context);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProvider(PraiseProvider provider) {
        this.provider = provider;
    }

    /**
     * 在 (x, y) 处放出一簇爱心
     */
    public void launch(int x, int y) {
        // Without a provider there are no bitmaps, so launches before setProvider do nothing.
        if (provider == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < HEARTS_PER_LAUNCH; i++) {
            Heart heart = new Heart();
            heart.bitmap = provider.getRandomBitmap();
            heart.startX = x;
            heart.startY = y;
            // Horizontal drift is random, between -80 dp and +80 dp.
            heart.dx = (random.nextFloat() - 0.5f) * 160 * density;
            // Negative because screen y grows downward, so each heart rises between 120 dp and 240
            // dp.
            heart.dy = -(120 + random.nextFloat() * 120) * density;
            // Staggers the batch by 60 ms per heart, so the sixth heart starts 300 ms after the
            // first.
            heart.startTime = now + i * 60L;
            hearts.add(heart);
        }
        postInvalidateOnAnimation();
    }

    public void showLike(int x, int y) {
        launch(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<Heart> iterator = hearts.iterator();
        while (iterator.hasNext()) {
            Heart heart = iterator.next();
            // Fraction of the 1200 ms run elapsed; at 600 ms it is 0.5, giving scale 0.9 and alpha
            // 127.
            float t = (now - heart.startTime) / (float) DURATION;
            // Staggered hearts that have not started yet stay in the list but are not drawn.
            if (t < 0) {
                continue;
            }
            if (t >= 1) {
                // Removing through the iterator allows the list to be pruned while it is being
                // iterated.
                iterator.remove();
                continue;
            }
            float scale = 0.6f + 0.6f * t;
            float cx = heart.startX + heart.dx * t;
            float cy = heart.startY + heart.dy * t;
            paint.setAlpha((int) (255 * (1 - t)));
            canvas.save();
            canvas.translate(cx, cy);
            canvas.scale(scale, scale);
            // Offsetting by half the bitmap size centres it on the translated point, so scaling
            // enlarges it around its centre.
            canvas.drawBitmap(heart.bitmap, -heart.bitmap.getWidth() / 2f, -heart.bitmap.getHeight() / 2f, paint);
            canvas.restore();
        }
        if (!hearts.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
