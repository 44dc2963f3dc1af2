/*
 * Keeps one process-wide, insertion-ordered list of Activity instances behind a lazily created
 * singleton. Callers add and remove entries themselves. The list is static, so every ActivityStack
 * object sees the same entries.
 */
package cn.telvato.sknews.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 Activity栈
 */
public class ActivityStack {

    public static ActivityStack instance;

    private static List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    // 添加Activity（ActivityTracker 在每个 Activity 创建时调用）
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    // 移除Activity
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // 获取栈中所有的Activity
    public List<Activity> getActivities() {
        // An empty stack returns null rather than an empty list, so callers must check for it.
        // Otherwise the live backing list is returned, and changes a caller makes alter the stack
        // itself.
        if (activities.isEmpty()) {
            return null;
        }
        return activities;
    }

}
