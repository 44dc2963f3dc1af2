/*
 * Fades a view in while scaling it from 30% up past full size and back, which gives a bounce.
 */
package cn.telvato.sknews.ui.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class BounceInAnimator extends TechniqueAnimator {//由小到大淡入

    @Override
    public void applyAnimation(View target) {
        // Values are evenly spaced keyframes. Alpha reaches 1 after the first third and stays
        // there. Scale runs 0.3, 1.05, 0.9, 1: it overshoots by 5%, then falls 10% short before
        // settling.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1,1,1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.3f,1.05f,0.9f,1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.3f,1.05f,0.9f,1)

        );
    }
}
