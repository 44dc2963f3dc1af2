/*
 * Keeps ActivityStack in step with the app's lifecycle. Each created activity is added and each
 * destroyed one is removed, and the other five hooks do nothing. One shared instance is exposed
 * through getInstance, and it has an effect only once it is registered with the Application.
 */
package cn.telvato.sknews;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.telvato.sknews.util.ActivityStack;

/**
 * 全局Activity跟踪：把当前存活的Activity记在 ActivityStack 里
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);
    }
}
