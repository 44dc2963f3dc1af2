/*
 * Slides a view down out of its parent while fading it to transparent.
 */
package cn.telvato.sknews.ui.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class SlideOutDownAnimator extends TechniqueAnimator {//由上到下滑出

    @Override
    public void applyAnimation(View target) {
        //取得父容器高度
        ViewGroup parent = (ViewGroup) target.getParent();
        // Example: a parent 1200 px high and a view top at 300 give translationY 900, which moves
        // the view's top edge to the parent's bottom edge. A parent that is not a ViewGroup fails
        // the cast.
        int fullHeight = parent.getHeight();
        //向下滑出
        int translationY = fullHeight-target.getTop();

        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target,"translationY",0, translationY)
        );
    }
}
