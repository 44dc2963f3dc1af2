/*
 * Shakes a view sideways: translationX swings ±25 px, then ±15 and ±6, and settles at 0.
 */
package cn.telvato.sknews.ui.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class ShakeAnimator extends TechniqueAnimator {//左右抖动

    @Override
    public void applyAnimation(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
        );
    }
}
