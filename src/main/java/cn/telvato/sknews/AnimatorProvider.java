/*
 * A single-method contract. What the array holds is left to each implementation.
 */
package cn.telvato.sknews;

import android.animation.Animator;
import android.view.View;

/**
 * 为一个 View 生成一组同时播放的动画
 */
public interface AnimatorProvider {
    Animator[] createAnimators(View view);
}
