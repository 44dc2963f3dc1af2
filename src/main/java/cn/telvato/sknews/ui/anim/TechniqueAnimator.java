/*
 * Base class for each animation technique. A subclass fills the shared AnimatorSet with child
 * animators in applyAnimation(). This class stores duration and repeat settings and applies them
 * when the set starts. The expected order is animateView(), then the setters, then play(). Repeat
 * count and mode affect only the children present when start() runs, while interpolator, start
 * delay and listeners are set on the set immediately.
 */
package cn.telvato.sknews.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class TechniqueAnimator {
    /**
     * Applied to the whole set in start(), which gives every child this same duration.
     */
    private long duration = 1000;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;

    public void play(){
        start();
    }

    /**
     * One set per instance; each applyAnimation() call adds children to it.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    // 恢复透明度、缩放、平移和旋转的初始值
    public void resetViewProperties(View view) {
        ViewCompat.setAlpha(view, 1.0F);
        ViewCompat.setScaleX(view, 1.0F);
        ViewCompat.setScaleY(view, 1.0F);
        ViewCompat.setTranslationX(view, 0.0F);
        ViewCompat.setTranslationY(view, 0.0F);
        ViewCompat.setRotation(view, 0.0F);
        ViewCompat.setRotationY(view, 0.0F);
        ViewCompat.setRotationX(view, 0.0F);
    }

    public TechniqueAnimator animateView(View view) {
        // The reset comes first so that values left by an earlier animation do not show before the
        // new one starts.
        resetViewProperties(view);
        applyAnimation(view);
        return this;
    }

    /**
     * Implementations add their child animators to getAnimatorSet(); start() later applies
     * duration and repeat to them.
     */
    protected abstract void applyAnimation(View view);

    public TechniqueAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public TechniqueAnimator addAnimatorListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public void start() {
        // Repeat is set on each child because AnimatorSet has no repeat setting of its own.
        // Example: repeatCount 2 with RESTART plays each child three times.
        for(Animator animator:animatorSet.getChildAnimations()){
            if(animator instanceof ValueAnimator){
                ((ValueAnimator)animator).setRepeatCount(repeatCount);
                ((ValueAnimator)animator).setRepeatMode(repeatMode);
            }
        }
        this.animatorSet.setDuration(duration);
        this.animatorSet.start();
    }

    /**
     * Applied to the set right away, unlike duration and repeat, which wait until start().
     */
    public TechniqueAnimator setInterpolator(Interpolator animInterpolator) {
        animatorSet.setInterpolator(animInterpolator);
        return this;
    }

    public TechniqueAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public TechniqueAnimator setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public TechniqueAnimator setStartDelay(long startDelay) {
        getAnimatorSet().setStartDelay(startDelay);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
