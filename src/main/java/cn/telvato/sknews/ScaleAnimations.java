/*
 * Supplies two animators that grow a view's horizontal and vertical scale together, from a
 * starting factor up to full size. The starting factor is 0.5 unless another value is passed.
 */
package cn.telvato.sknews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimations implements AnimatorProvider {
    private final float scaleFrom;

    public ScaleAnimations() {
        this(0.5f);
    }

    public ScaleAnimations(float scaleFrom) {
        this.scaleFrom = scaleFrom;
    }

    @Override
    public Animator[] createAnimators(View view) {
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, 1f);
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, 1f);
        return new ObjectAnimator[]{scale1, scale2};
    }
}
