/*
 * A ViewPager that lets the user drag the current page down to fade a black backdrop and dismiss
 * it, while still paging sideways. dispatchTouchEvent sees every event first. A press records the
 * start point, schedules a 500 ms long-press check and toggles mCanFinish. A single-finger move
 * goes to onActionMove, which takes over only past a 100 px vertical tolerance. A lift either
 * calls OnExitListener.onExit (beyond 300 px) or animates scale, offsets and alpha back. A delayed
 * runnable then reports a tap. onDraw paints the backdrop with mAlpha and shifts the canvas by
 * mTranslateY.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.telvato.sknews.util.LogUtil;

/**
 * Description: 支持下滑关闭页面的 ViewPager
 */
public class DragViewPager extends ViewPager {

    /**
     * Static, so one value is shared by every DragViewPager instance.
     */
    private static Boolean isLongClick = false;
    private float mDownX;
    private float mDownY;
    private float mTranslateX; // x 方向拖动距离
    private float mTranslateY; // y 方向拖动距离
    private float mScale = 1.0f; // 缩放
    private float mMinScale = 0.4f; // 最小缩放值

    // 透明度范围 [0, 255].
    private int mAlpha = 255;
    private int mWidth; // view 宽
    private int mHeight; // view 高

    private static final long DURATION = 300; // 动画播放时长
    // y 方向容错距离, 触摸距离小于此值不触发图片下滑功能
    private static final int Y_FAULT_TOLERANT_DISTANCE = 100;
    // y 方向最大可以拖动距离
    private static final int MAX_TRANSLATE_Y = 300;
    private OnExitListener mExitListener; // 退出监听
    private Paint mPaint;
    // 每次按下时切换, 用于判断抬起后是否触发单击
    private boolean mCanFinish = false;
    private boolean isAnimate = false;
    private boolean isTouchEvent = false;

    /**
     * Start and current points used only by onTouchEvent to decide parent interception, separate
     * from mDownX/mDownY used by the drag.
     */
    PointF downF = new PointF();
    PointF curF = new PointF();

    /**
     * Created with no Looper argument, so it posts to the constructing thread; carries the delayed
     * long-press check.
     */
    Handler mHandler = new Handler();
    //当前长按状态模拟
    CheckForLongPress mPendingCheckForLongPress = null;
    /**
     * Posted 500 ms after a press; if not removed by a move or lift first, it sets isLongClick and
     * reports the stored action to the listener.
     */
    class CheckForLongPress implements Runnable {
        int currentAction = MotionEvent.ACTION_DOWN;

        @Override
         public void run() {
            isLongClick = true;
            if (mExitListener != null) {
                mExitListener.onLongTap(currentAction);
            }
        }

        /**
         * Stores the action later passed to onLongTap; checkForLongClick only ever passes
         * ACTION_DOWN.
         */
        public void setKeycode(int keycode) {
            currentAction = keycode;
        }
    }

    public DragViewPager(Context context) {
        super(context);

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
    }

    public DragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
    }

    /**
     * Always true, so child pages never receive the gesture and every event reaches this pager's
     * own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(ev);
                checkForLongClick(ev);
                // Example: press flips it to true; a second press within the 300 ms tap delay
                // flips it back to false, so the pending tap runnable sees false and does not
                // report a tap.
                mCanFinish = !mCanFinish;
                break;
            case MotionEvent.ACTION_MOVE:
                // No vertical offset yet but some horizontal offset, and no vertical drag has
                // taken over: reset scale and let ViewPager page normally.
                if (mTranslateY == 0 && mTranslateX != 0 && !isTouchEvent) {
                    mScale = 1.0f;

                    return super.dispatchTouchEvent(ev);
                }

                if (ev.getPointerCount() == PINCH_MODE) {
                    boolean handled = onActionMove(ev);

                    if (mTranslateX != 0 || mTranslateY != 0) {
                        // Any offset cancels the pending long press, since the finger has moved.
                        removeLongPressCallback();
                    }

                    if (!handled) {
                        return super.dispatchTouchEvent(ev);
                    }

                    // 禁止左右滑动
                    if (mTranslateY != 0) {
                        // Stays set until the finger lifts, which keeps the paging shortcut above
                        // disabled for the rest of this gesture.
                        isTouchEvent = true;
                    }
                    return true;
                }

                // Multi-finger moves are swallowed while the page is shrunk below 0.95; otherwise
                // control falls through to the next case and reaches super.
                if (mScale < 0.95) {
                    return true;
                }

            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            case MotionEvent.ACTION_UP:
                // 移除长按事件
                removeLongPressCallback();

                long upTime = System.currentTimeMillis();

                if (ev.getPointerCount() == PINCH_MODE) { // 拖拽模式抬起手指
                    // Captured before onActionUp, because the spring-back animators change the
                    // offsets afterwards; any move event makes them non-zero, so only a press with
                    // no moves counts as a tap.
                    final boolean isTap = mTranslateX == 0 && mTranslateY == 0;
                    onActionUp(ev);
                    // Re-enables the horizontal paging shortcut for the next gesture.
                    isTouchEvent = false;
                    postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isTap) {
                                            if (mCanFinish) {
                                                if (mExitListener != null) {
                                                    mExitListener.onTap(DragViewPager.this); // 单击退出
                                                }
                                            }
                                        }
                                        mCanFinish = false;
                                    }
                                },
                            300);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        curF.x = event.getX();
        curF.y = event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            downF.x = event.getX();
            downF.y = event.getY();
            // Claim the gesture from the parent on press; the move branch below may hand it back.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if(event.getAction() == MotionEvent.ACTION_MOVE){
            curF.x = event.getX();
            curF.y = event.getY();

            // Horizontal swipe: release to the parent when swiping right on the first page or left
            // on the last page, otherwise keep it; a mostly vertical move always releases to the
            // parent.
            if(Math.abs(curF.x - downF.x) > Math.abs(curF.y - downF.y)){
                if(curF.x > downF.x){
                    if(getCurrentItem() == 0){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else{
                    if(getCurrentItem() == getAdapter().getCount() - 1){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }else{
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }



    private void onActionDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
    }

    /**
     * Returns false while the vertical offset is under 100 px so the caller passes the event to
     * ViewPager. Past that, percent = |dy| / 300. Example: dy 150 gives scale 0.5 and alpha 127.
     * Example: dy 240 gives scale 0.2 and alpha 51, then scale is clamped to 0.4. Example: dy 400
     * gives alpha clamped to 0. Alpha is taken before the scale clamp, so it keeps falling after
     * scale stops.
     */
    private boolean onActionMove(MotionEvent ev) {

        float moveY = ev.getY();
        // 原始 translateY
        float srcTranslateY = moveY - mDownY;
        float srcTranslateX = ev.getX() - mDownX;
        // Both offsets are stored even below the tolerance, which the dispatch checks for taps and
        // long press read.
        mTranslateX = srcTranslateX;
        mTranslateY = srcTranslateY;
        if (Math.abs(mTranslateY) < Y_FAULT_TOLERANT_DISTANCE) {
            return false;
        }
        if (mExitListener != null) {
            mExitListener.onMove(true);
        }

        // mScale 在 [mMinScale, 1] 之间
        float percent = Math.abs(mTranslateY) / MAX_TRANSLATE_Y;

        if (mScale >= mMinScale && mScale <= 1.0f) {
            mScale = 1.0f - percent;
            mAlpha = (int) (mScale * 255);
            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
        }
        if (mScale < mMinScale) {
            mScale = mMinScale;
        } else if (mScale > 1.0f) {
            mScale = 1.0f;
        }

        invalidate(); // 刷新界面
    /*
      invalidate(): 重绘的时候重新绘制那个需要更新的view调用的是 draw();
      requestLayout(): 用于当父view的大小、状态发生改变时，调用requestLayout()方法也会导致父view及其所有子view的layout改变（View视图大小与View整体大小不同），
                     父view会调用onMeasure()和onLayout()方法触发父view及子view的重新绘制
     */
        return true;
    }

    /**
     * Beyond 300 px (for example dy 320) the listener must be set or a RuntimeException is thrown.
     * It receives the offsets and the size from onSizeChanged. Otherwise (for example dy 250) the
     * page springs back and onMove(false) is reported.
     */
    private void onActionUp(MotionEvent ev) {
        if (Math.abs(mTranslateY) > MAX_TRANSLATE_Y) {
            if (mExitListener == null) {
                throw new RuntimeException(
                        "DragPhotoView: onExitLister can't be null ! "
                                + "call setOnExitListener() "
                );
            }
            mExitListener.onExit(this,
                    mTranslateX,
                    mTranslateY,
                    mWidth,
                    mHeight);
        } else {
            performAnimation();
            if (mExitListener != null) {
                mExitListener.onMove(false);
            }
        }
    }


    /**
     * 未达到拖拽松手关闭时的动画表现
     */
    private void performAnimation() {
        LogUtil.logError("zzs", "performAnimation");
        getScaleAnimation().start();
        getTranslateXAnimation().start();
        getTranslateYAnimation().start();
        getAlphaAnimation().start();
    }

    /**
     * translateX 回到原点动画
     */
    private ValueAnimator getTranslateXAnimation() {
        // Starts from the offset at creation time and ends at 0, which lets the next press pass
        // the zero-offset check in checkForLongClick.
        ValueAnimator translateXAnim = ValueAnimator.ofFloat(mTranslateX, 0);
        translateXAnim.setDuration(DURATION);
        translateXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTranslateX = (Float) animation.getAnimatedValue();
            }
        });
        return translateXAnim;
    }

    /**
     * translateY 回到原点动画
     */
    private ValueAnimator getTranslateYAnimation() {
        ValueAnimator translateYAnim = ValueAnimator.ofFloat(mTranslateY, 0);
        translateYAnim.setDuration(DURATION);
        translateYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTranslateY = (Float) animation.getAnimatedValue();
            }
        });
        return translateYAnim;
    }

    /**
     * 缩放到最大的动画表现
     */
    private ValueAnimator getScaleAnimation() {
        // Runs from the current scale to 1 and keeps isAnimate true while running; on end it
        // removes its own listeners.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(mScale, 1);
        scaleAnim.setDuration(DURATION);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimate = false;
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return scaleAnim;
    }

    /**
     * 透明度的动画效果
     */
    private ValueAnimator getAlphaAnimation() {
        // Restores backdrop opacity from the current alpha to 255.
        ValueAnimator alphaAnim = ValueAnimator.ofInt(mAlpha, 255);
        alphaAnim.setDuration(DURATION);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlpha = (Integer) animation.getAnimatedValue();
            }
        });
        return alphaAnim;
    }

    public void setOnExitListener(OnExitListener listener) {
        mExitListener = listener;
    }

    /**
     * Sets each offset to -(size / 2) * (1 - scale). Example: height 1600 and scale 0.5 give
     * mTranslateY -400. -mWidth / 2 and -mHeight / 2 use integer division. Only mTranslateY
     * affects onDraw.
     */
    public void finishAnimationCallBack(){
        mTranslateX = -mWidth / 2 + mWidth * mScale / 2f;
        mTranslateY = -mHeight / 2 + mHeight * mScale / 2f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景
        mPaint.setAlpha(mAlpha);
        canvas.drawPaint(mPaint);

        // Only the vertical offset moves the drawn content; scale and horizontal offset are not
        // applied here.
        canvas.translate(0, mTranslateY);

        super.onDraw(canvas);
    }

    /**
     * onTap comes 300 ms after an unmoved single press. onMove(true) fires on each move past the
     * tolerance, and onMove(false) fires on spring-back.
     */
    public interface OnExitListener {
        //单击事件
        void onTap(DragViewPager view);
        //长按事件
        void onLongTap(int currentAction);

        void onExit(DragViewPager view, float x, float y, float width, float height);

        /**
         * 不依赖于 DragPhotoView, 仅仅只是在移动中，或者移动回到原点初始状态
         */
        void onMove(boolean isMoving);
    }

    /**
     * Compared with getPointerCount, so drag, tap and spring-back logic run only with exactly one
     * finger down.
     */
    private static final int PINCH_MODE = 1; //单指拖拽

    /**
     * Schedules only when both offsets are zero, i.e. a previous drag has fully returned. The
     * single runnable is reused and re-posted with a 500 ms delay.
     */
    private void checkForLongClick(MotionEvent ev) {
        int keycode = ev.getAction();
        if (keycode ==  MotionEvent.ACTION_DOWN) {
            if (mTranslateX == 0 && mTranslateY == 0) {
                if (mPendingCheckForLongPress == null) {
                    mPendingCheckForLongPress = new CheckForLongPress();
                }
                mPendingCheckForLongPress.setKeycode(keycode);
                mHandler.postDelayed(mPendingCheckForLongPress, 500);
            }
        }
    }

    /**
     * 清除长按事件
     */
    private void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            mHandler.removeCallbacks(mPendingCheckForLongPress);
        }
    }

    /**
     * 获取拖拽至最小时的缩放值
     */
    public float getMinScale() {
        return mMinScale;
    }

    /**
     * 设置拖拽至最小时的缩放值
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
