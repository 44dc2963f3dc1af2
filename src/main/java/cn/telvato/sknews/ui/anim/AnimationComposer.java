/*
 * Builds and starts a property animation on one view from a chosen technique. with() makes a
 * builder that takes a new TechniqueAnimator from the enum, and the builder collects duration,
 * interpolator and pivot. playOn() copies those settings into a composer and runs its
 * prepareAndPlay() at once. That method resets the view, fills the animator set, sets the pivot,
 * passes the settings to the animator, attaches listeners and starts it. Because all of this
 * happens inside playOn(), the builder must be fully set up before that call.
 */
package cn.telvato.sknews.ui.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the builder's settings in its constructor; only prepareAndPlay() reads them, once, from
 * playOn().
 */
public class AnimationComposer {

    private TechniqueAnimator animator;
    private long duration;
    private long delay;
    private int repeatCount;
    private int repeatMode;
    private Interpolator interpolator;
    /**
     * Float.MAX_VALUE here means no pivot was given, so the view's centre is used on that axis.
     */
    private float pivotX;
    private float pivotY;
    private List<Animator.AnimatorListener> listeners;

    private View target;

    private AnimationComposer(AnimationBuilder builder) {
        this.animator = builder.animator;
        this.duration = builder.duration;
        this.delay = builder.delay;
        this.repeatCount = builder.repeatCount;
        this.repeatMode = builder.repeatMode;
        this.interpolator = builder.interpolator;
        this.pivotX = builder.pivotX;
        this.pivotY = builder.pivotY;
        // The listener list is the builder's own list object, not a copy.
        this.listeners = builder.listeners;
        this.target = builder.target;
    }

    public static AnimationBuilder with(Techniques animate) {
        return new AnimationBuilder(animate);
    }

    /**
     * Order matters: animateView() must come first because it resets the view and adds the child
     * animations to the set. start(), reached through play(), applies repeat settings only to the
     * children already in the set.
     */
    private TechniqueAnimator prepareAndPlay() {
        animator.animateView(target);
        // Example: a measured width of 300 gives pivotX 150. Before the view is measured its
        // measured width is 0, so the pivot falls on the left edge.
        if (pivotX == Float.MAX_VALUE) {
            ViewCompat.setPivotX(target, (float)target.getMeasuredWidth() / 2);
        } else {
            target.setPivotX(pivotX);
        }
        if (pivotY == Float.MAX_VALUE) {
            ViewCompat.setPivotY(target, (float)target.getMeasuredHeight() / 2);
        } else {
            target.setPivotY(pivotY);
        }

        // Repeat count and mode are only stored at this step and reach the child animators when
        // play() calls start(). Interpolator and delay go straight onto the set.
        this.animator
                .setDuration(duration)
                .setRepeatCount(repeatCount)
                .setRepeatMode(repeatMode)
                .setInterpolator(interpolator)
                .setStartDelay(delay);

        // Listeners are added to the whole set, so they report the set's start and end, not each
        // child's.
        if (listeners.size() > 0) {
            for (Animator.AnimatorListener listener : listeners) {
                animator.addAnimatorListener(listener);
            }
        }

        animator.play();

        return animator;
    }

    /**
     * Defaults are 1000 ms duration, no delay, no repeat, restart mode, no interpolator and a
     * centred pivot.
     */
    public final static class AnimationBuilder {
        private TechniqueAnimator animator;
        private long duration = 1000;
        private long delay = 0;
        private boolean looping = false;
        private int repeatCount = 0;
        private int repeatMode = ValueAnimator.RESTART;
        private Interpolator interpolator;
        /**
         * Float.MAX_VALUE is the marker that prepareAndPlay() replaces with half the measured
         * size.
         */
        private float pivotX = Float.MAX_VALUE;
        private float pivotY = Float.MAX_VALUE;
        private List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();

        private View target;

        /**
         * Each builder gets its own animator instance from the enum, so settings and listeners are
         * not shared between builders.
         */
        private AnimationBuilder(Techniques animate) {
            this.animator = animate.getAnimator();
        }

        public AnimationBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Passing Float.MAX_VALUE for either coordinate keeps the centre on that axis.
         */
        public AnimationBuilder setPivot(float x, float y) {
            this.pivotX = x;
            this.pivotY = y;
            return this;
        }

        /**
         * Starts the animation right away and returns a wrapper that holds the view.
         */
        public AnimatedView playOn(View view) {
            this.target = view;
            return new AnimatedView(new AnimationComposer(this).prepareAndPlay(), this.target);
        }
    }

    /**
     * Returned by playOn(); it keeps a reference to the animated view.
     */
    public final static class AnimatedView {
        private View view;

        private AnimatedView(TechniqueAnimator animator, View target) {
            this.view = target;
        }
    }
}
