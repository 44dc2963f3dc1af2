/*
 * Builds a capture panel in code: a tip label, a custom round button, and round cancel and confirm
 * buttons, all stacked in one frame; either the capture button or the pair is visible at a time. A
 * touch on the inner CaptureButton becomes a photo or a recording, depending on whether the
 * long-press timeout passes before release, and the results go to CaptureListener. After a photo
 * or a long-enough recording the panel switches to the pair. Their clicks call TypeListener and
 * then resetCaptureLayout, which returns to capture mode. The button's runnables share the
 * pressed, recording and start-time fields, and reset clears all of them.
 */
package cn.telvato.sknews.ui.widget.captureView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.telvato.sknews.ui.widget.captureView.lisenter.CaptureListener;
import cn.telvato.sknews.ui.widget.captureView.lisenter.TypeListener;

/**
 * 拍摄控制区：中间是拍摄按钮（轻触拍照，长按录像，录像时外圈显示进度，到最长时长自动结束），
 * 上方是提示文字；拍完照或录完像后换成“取消”“确定”两个按钮。
 */
public class CaptureLayout extends FrameLayout {

    /** 短于这个时长的录像算过短（毫秒） */
    private static final long MIN_RECORD_TIME = 1500;

    private CaptureListener captureListener;
    private TypeListener typeListener;
    /**
     * Longest recording in milliseconds, 10000 by default. It is read on every progress tick.
     */
    private int duration = 10 * 1000;

    private final TextView tipView;
    private final CaptureButton captureButton;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setText("轻触拍照，长按摄像");
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        // All three round controls are 76dp squares; the 24dp top margin moves them below the tip.
        int buttonSize = dp(76);
        captureButton = new CaptureButton(context);
        LayoutParams captureParams = new LayoutParams(buttonSize, buttonSize, Gravity.CENTER);
        captureParams.topMargin = dp(24);
        addView(captureButton, captureParams);

        cancelButton = createTypeButton(context, "取消", Color.WHITE, Color.parseColor("#333333"));
        // Cancel and confirm sit 48dp in from the left and right edges and stay hidden until a
        // capture completes.
        LayoutParams cancelParams = new LayoutParams(buttonSize, buttonSize, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        cancelParams.leftMargin = dp(48);
        cancelParams.topMargin = dp(24);
        addView(cancelButton, cancelParams);
        // The listener is notified first and the layout reset after, so the listener runs while
        // the type buttons are still showing.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.cancel();
                }
                resetCaptureLayout();
            }
        });

        confirmButton = createTypeButton(context, "确定", Color.parseColor("#ff6600"), Color.WHITE);
        LayoutParams confirmParams = new LayoutParams(buttonSize, buttonSize, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        confirmParams.rightMargin = dp(48);
        confirmParams.topMargin = dp(24);
        addView(confirmButton, confirmParams);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.confirm();
                }
                resetCaptureLayout();
            }
        });
        // Starts in capture mode with the cancel and confirm buttons hidden.
        resetCaptureLayout();
    }

    /**
     * An oval drawable fills the square view, so the two buttons differ only in text and colours.
     */
    private TextView createTypeButton(Context context, String text, int background, int textColor) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(background);
        button.setBackground(circle);
        return button;
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setTypeListener(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    /**
     * 最长录像时长（毫秒）
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 提示录像时间过短，文字淡入淡出
     */
    public void setTextWithAnimation() {
        // The keyframes 0, 1, 1, 0 over 2500 ms fade in, hold and fade out, leaving alpha at 0;
        // resetCaptureLayout sets alpha back to 1.
        tipView.setText("录制时间过短");
        tipView.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "alpha", 0f, 1f, 1f, 0f);
        animator.setDuration(2500);
        animator.start();
    }

    /** 拍摄完成：显示取消 / 确定 */
    private void showTypeButtons() {
        // Called after a photo or a long-enough recording. The capture button stays gone until
        // cancel or confirm resets the layout.
        captureButton.setVisibility(GONE);
        tipView.setVisibility(INVISIBLE);
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    /** 回到可拍摄状态 */
    private void resetCaptureLayout() {
        // Pending runnables and touch state are cleared first, so a half-finished press cannot
        // start a recording after the layout returns.
        captureButton.reset();
        captureButton.setVisibility(VISIBLE);
        tipView.setText("轻触拍照，长按摄像");
        tipView.setAlpha(1f);
        tipView.setVisibility(VISIBLE);
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 拍摄按钮：白色内圆加外圈，录像时外圈画出已录时长占最长时长的比例
     */
    private class CaptureButton extends View {

        private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Stroke paint for the progress ring; the constructor sets its width to 4dp.
         */
        private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        /**
         * True from ACTION_DOWN until release, cancel or the time limit. An ACTION_UP while this
         * is false is ignored, so no photo follows a recording that ended on its own.
         */
        private boolean pressed;
        private boolean recording;
        /**
         * Uptime in ms when recording began; finishRecord measures the length from it.
         */
        private long recordStartTime;
        /**
         * Fraction of duration recorded, from 0 to 1, drawn as the ring's sweep.
         */
        private float progress;

        /**
         * Runs only if the finger stays down past the long-press timeout. It marks recording as
         * started, notifies the listener and starts the progress ticks.
         */
        private final Runnable startRecord = new Runnable() {
            @Override
            public void run() {
                recording = true;
                recordStartTime = SystemClock.uptimeMillis();
                if (captureListener != null) {
                    captureListener.recordStart();
                }
                post(updateProgress);
            }
        };

        /**
         * Ticks about every 16 ms. Example: with duration 10000 and 2500 ms elapsed, progress is
         * 0.25, a 90 degree arc. At the limit it clears pressed and finishes, so the later release
         * is ignored.
         */
        private final Runnable updateProgress = new Runnable() {
            @Override
            public void run() {
                if (!recording) {
                    return;
                }
                long time = SystemClock.uptimeMillis() - recordStartTime;
                progress = Math.min(1f, time / (float) duration);
                invalidate();
                if (time >= duration) {
                    pressed = false;
                    finishRecord();
                } else {
                    postDelayed(this, 16);
                }
            }
        };

        CaptureButton(Context context) {
            super(context);
            outerPaint.setColor(Color.parseColor("#eeeeee"));
            innerPaint.setColor(Color.WHITE);
            progressPaint.setColor(Color.parseColor("#ff6600"));
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(dp(4));
        }

        /**
         * Cancels both runnables so that no delayed start or tick fires after the reset.
         */
        void reset() {
            removeCallbacks(startRecord);
            removeCallbacks(updateProgress);
            pressed = false;
            recording = false;
            progress = 0;
            invalidate();
        }

        /**
         * A length under MIN_RECORD_TIME clears the ring, reports recordShort and stays in capture
         * mode. Otherwise it reports recordEnd with the length and switches to cancel and confirm.
         * Example: 1200 ms counts as short, 1500 ms does not.
         */
        private void finishRecord() {
            long time = SystemClock.uptimeMillis() - recordStartTime;
            recording = false;
            removeCallbacks(updateProgress);
            if (time < MIN_RECORD_TIME) {
                progress = 0;
                invalidate();
                if (captureListener != null) {
                    captureListener.recordShort(time);
                }
            } else {
                if (captureListener != null) {
                    captureListener.recordEnd(time);
                }
                showTypeButtons();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    // Schedules recording rather than starting it; an ACTION_UP before the timeout
                    // cancels this and takes a photo instead.
                    postDelayed(startRecord, ViewConfiguration.getLongPressTimeout());
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!pressed) {
                        return true;
                    }
                    pressed = false;
                    removeCallbacks(startRecord);
                    // A release after the long-press timeout ends the recording; a release before
                    // it counts as a tap.
                    if (recording) {
                        finishRecord();
                    } else {
                        if (captureListener != null) {
                            captureListener.takePictures();
                        }
                        showTypeButtons();
                    }
                    invalidate();
                    return true;
                // A cancelled tap neither records nor takes a photo; only a recording in progress
                // is finished.
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    removeCallbacks(startRecord);
                    if (recording) {
                        finishRecord();
                    }
                    invalidate();
                    return true;
                // Moves and other actions are consumed too, so the rest of the gesture keeps
                // arriving here.
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The outer circle spans the shorter side. The inner one shrinks from 0.7 to 0.55 of
            // that radius while pressed or recording: in a 76dp square the outer radius is 38dp
            // and the inner is about 26.6dp or 20.9dp.
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(getWidth(), getHeight()) / 2f;
            float inner = outer * (pressed || recording ? 0.55f : 0.7f);
            canvas.drawCircle(cx, cy, outer, outerPaint);
            canvas.drawCircle(cx, cy, inner, innerPaint);
            if (recording) {
                // Insetting by half the stroke keeps the 4dp ring inside the view. The sweep
                // starts at -90 degrees, the top, and runs clockwise.
                float half = progressPaint.getStrokeWidth() / 2f;
                oval.set(cx - outer + half, cy - outer + half, cx + outer - half, cy + outer - half);
                canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
            }
        }
    }
}
