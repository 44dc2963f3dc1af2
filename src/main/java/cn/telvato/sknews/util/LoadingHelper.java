/*
 * Starts and stops a loading indicator on a given ImageView through a process-wide singleton that
 * keeps no per-view state. Each call reads the view's current drawable to choose between a frame
 * animation and a rotation. attachLoading and hideLoading stop whatever runs and hide the view;
 * showLoading makes it visible and starts one.
 */
package cn.telvato.sknews.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 页面加载中的图片动画：帧动画图片直接播放，其它图片原地旋转
 */
public class LoadingHelper {
    private static LoadingHelper instance;

    private LoadingHelper() {
    }

    public static synchronized LoadingHelper getInstance() {
        if (instance == null) {
            instance = new LoadingHelper();
        }
        return instance;
    }

    /**
     * 准备加载图片：先隐藏，等 showLoading 时再显示
     */
    public void attachLoading(ImageView imageView) {
        if (imageView == null) return;
        // Stopping first keeps an earlier showLoading from leaving an animation running on a
        // hidden view.
        stop(imageView);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Same effect as attachLoading.
     */
    public void initLoading(ImageView imageView) {
        attachLoading(imageView);
    }

    public void showLoading(ImageView imageView) {
        if (imageView == null) return;
        imageView.setVisibility(View.VISIBLE);
        Drawable drawable = imageView.getDrawable();
        // The drawable type is checked on each call, so setting a different image between calls
        // changes which animation runs.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        } else {
            // One full turn per second about the view's centre, at constant speed, repeating until
            // clearAnimation is called.
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(rotate);
        }
    }

    public void hideLoading(ImageView imageView) {
        if (imageView == null) return;
        stop(imageView);
        imageView.setVisibility(View.GONE);
    }

    private void stop(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        // Both kinds are stopped because the view may be running either one.
        imageView.clearAnimation();
    }
}
