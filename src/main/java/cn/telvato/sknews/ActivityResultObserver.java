/*
 * Wraps ResultObserver so results reach it only while the screen is open. onNext and onError are
 * dropped when no activity was given or the activity is finishing, so a closing screen never
 * handles a late result.
 */
package cn.telvato.sknews;

import android.app.Activity;

/**
 * 绑定到 Activity 的结果回调：Activity 已经关闭时不再回调
 */
public abstract class ActivityResultObserver<T> extends ResultObserver<T> {
    private Activity activity;

    public ActivityResultObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(T bean) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.onNext(bean);
    }

    @Override
    public void onError(Throwable e) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.onError(e);
    }
}
