/*
 * Cycles through a list of strings in a TextSwitcher, sliding the old line out and the new one in
 * every five seconds. resumeScroll shows the first string and starts one background thread that
 * sleeps MESSAGE_DELAYED_TIME and then posts HANDLE_MESS to LocalHandler. On the thread that built
 * the view, the handler advances number and sets the next string, so the switcher plays the
 * animation pair created in init. onPauseScroll clears mScroll, which ends the loop after its
 * current sleep; a later resumeScroll replaces both the list and the worker.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.telvato.sknews.MyApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自动垂直滚动的TextView
 */

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final int HANDLE_MESS = 199;
    private static final int MESSAGE_DELAYED_TIME = 5000;
    /**
     * Read by the worker loop; cleared by onPauseScroll and set again by resumeScroll.
     */
    private boolean mScroll = true;
    private Rotate3dAnimation mInUp;
    private Rotate3dAnimation mOutUp;
    private List<String> strings = new ArrayList<>();
    /**
     * Count of switches so far; the shown string is number modulo the list size, e.g. with 3
     * strings, number 4 shows index 1.
     */
    private int number = 0;
    private ExecutorService mExecutor;

    /**
     * Created with Handler's no-argument constructor, so messages run on the looper of the thread
     * that constructs this view, where setText may touch the children.
     */
    private LocalHandler handler = new LocalHandler(this);

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 获取当前文本
     */
    public String getCurrentString() {
        // Returns an empty string for an empty list, which also avoids a modulo by zero.
        return strings.size() > 0 ? strings.get(number % strings.size()) : "";
    }

    private Rotate3dAnimation createAnim(boolean turnIn, boolean turnUp) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(turnIn, turnUp);
        // A 1200 ms switch fits inside the 5000 ms period, so each animation ends before the next
        // message arrives.
        rotation.setDuration(1200);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    private void init() {
        // setFactory lets the switcher build its two TextViews through makeView before any text is
        // set.
        setFactory(this);
        mInUp = createAnim(true, true);
        mOutUp = createAnim(false, true);
        setInAnimation(mInUp);
        setOutAnimation(mOutUp);

    }

    @Override
    public View makeView() {
        TextView tView = new TextView(MyApplication.getInstance());
        // Each child is one ellipsized line at 14 sp; the later setGravity call with
        // CENTER_VERTICAL replaces the LEFT set here.
        tView.setGravity(Gravity.LEFT);
        tView.setTextSize(14);
        tView.setSingleLine(true);
        tView.setGravity(Gravity.CENTER_VERTICAL);
        tView.setEllipsize(TextUtils.TruncateAt.END);
        tView.setTextColor(Color.parseColor("#9da6a9"));
        return tView;
    }

    /**
     * 下一条
     */
    public void next() {
        // Reinstalls the slide-up animations if other code swapped them out; the handler calls
        // this just before setText, which is what starts the animation.
        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }

    public void onPauseScroll() {
        mScroll = false;
    }

    /**
     * 继续执行下一条
     */
    public void resumeScroll(List<String> strings) {
        // strings must be non-empty, because strings.get(0) throws on an empty list. The list is
        // kept by reference, and number is not reset, so later switches continue from its current
        // count.
        mScroll = true;
        setText(strings.get(0));
        this.strings = strings;
        // shutdownNow interrupts the previous worker, whose sleep then throws and returns, so the
        // old loop stops instead of posting alongside the new one.
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
        mExecutor = Executors.newSingleThreadExecutor();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag and the interrupt are checked only after each sleep, so a pause that
                // lands during a sleep still lets one more switch be posted.
                while (mScroll && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(MESSAGE_DELAYED_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    handler.sendEmptyMessage(HANDLE_MESS);
                }
            }
        });
        // shutdown refuses further tasks but lets the running loop go on; the executor is kept so
        // the next resumeScroll can interrupt it.
        mExecutor.shutdown();
    }

    private class LocalHandler extends Handler {

        private final WeakReference<AutoVerticalScrollTextView> weakReference;

        public LocalHandler(AutoVerticalScrollTextView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoVerticalScrollTextView instance = weakReference.get();
            // Drops the message once the weakly held view has been collected.
            if (instance == null) return;

            if (msg.what == HANDLE_MESS) {
                instance.next();
                // Example with 3 strings: number moving from 2 to 3 picks 3 % 3 = 0, wrapping back
                // to the first string.
                instance.number++;
                instance.setText(instance.strings.get(instance.number % instance.strings.size()));
            }
        }
    }

    /**
     * Slides a child vertically by the switcher's height; mTurnIn picks the incoming or the
     * outgoing path, and mTurnUp picks the sign.
     */
    class Rotate3dAnimation extends Animation {
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private Camera mCamera;
        private float mCenterY;
        private float mCenterX;

        public Rotate3dAnimation(boolean turnIn, boolean turnUp) {
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // Animation has no getHeight or getWidth, so these calls resolve to the enclosing
            // switcher's size.
            mCenterY = getHeight();
            mCenterX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            final int derection = mTurnUp ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            camera.save();
            // With height 40 and mTurnUp true, the incoming view goes from offset -40 at time 0
            // through -20 at 0.5 to 0 at 1, while the outgoing one goes from 0 to 40, so the pair
            // shifts together by one height.
            if (mTurnIn) {
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime), 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // Applies the camera matrix around (centerX, centerY) by moving that point to the
            // origin first and back afterwards.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
