/*
 * Slides a CoordinatorLayout child out of view when a nested scroll reports negative dy, and back
 * in when dy is zero or positive. onStartNestedScroll accepts only vertical scrolls and, the first
 * time the child is visible, measures how far the child must move to leave the parent.
 * onNestedPreScroll then picks hide or show, and the animating flag blocks a new animation while
 * one is running. show makes the view VISIBLE as it starts, and hide makes it GONE once it ends.
 */
package cn.telvato.sknews.ui.supports.behavior;

import android.animation.Animator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import cn.telvato.sknews.FabInterpolator;

/**
 * FloatingActionButton自定义Behavior
 *
 * <p>
 * 滑动监听：向上滑动时隐藏，向下滑动时显示
 */
public class MyFabBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * One interpolator instance is shared by every animation of this behavior.
     */
    private static final Interpolator INTERPOLATOR = new FabInterpolator();
    /**
     * This is the distance from the child's top to the parent's bottom. For example, a parent
     * height of 1920 and a child y of 1700 give 220, which is enough to push the child fully below
     * the parent.
     */
    private float translationOffset;
    /**
     * Set while a show or hide animation runs, so scroll events arriving mid-animation do not
     * start another.
     */
    private boolean animating;

    public MyFabBehavior(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, final View child, View target,
                                  int dx, int dy, int[] consumed) {
        // The consumed array is left untouched, so the scrolling view still receives the whole
        // scroll.
        if (dy >= 0 && !animating && child.getVisibility() == View.GONE) {
            show(child);
        } else if (dy < 0 && !animating && child.getVisibility() == View.VISIBLE) {
            hide(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int axes) {
        // The offset is measured only while the child is visible and the offset is still 0, so a
        // result of 0 is measured again on the next scroll.
        if (child.getVisibility() == View.VISIBLE && translationOffset == 0) {
            translationOffset = coordinatorLayout.getHeight() - child.getY();
        }
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    private void show(final View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(INTERPOLATOR)
                .setDuration(200);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible first so that the slide-in can be seen.
                view.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show starts a hide, and a cancelled hide starts a show.
                hide(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void hide(final View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(translationOffset)
                .setInterpolator(INTERPOLATOR)
                .setDuration(200);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view becomes GONE only after reaching the offset, so the slide-out stays
                // visible; this also lets onNestedPreScroll's GONE check trigger the next show.
                view.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                show(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
