/*
 * Helpers for tab layouts. One converts dp to pixels. setIndicator uses reflection to reach a
 * TabLayout's private tab strip, then gives every tab equal width plus the given left and right
 * margins. setIndicator reads the density through getDisplayMetrics, which casts ctx to Activity,
 * so it needs an Activity context.
 */
package cn.telvato.sknews.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * @描述 Tab均分、左右padding
 */
public class TabIndicator {

    /**
     * Works only when ctx is an Activity; any other Context type throws ClassCastException at the
     * cast.
     */
    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowMgr = ((Activity) ctx).getWindowManager();
        windowMgr.getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    public static float getPXfromDP(float dp, Context ctx) {
        Resources r = ctx.getResources();
        // Example: 10 dp at density 2.0 gives 20.0 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    //使用反射的方式调用
    public static void setIndicator(Context ctx, TabLayout mTabLayout, int leftDip, int rightDip) {
        Class<?> tabLayout = mTabLayout.getClass();
        Field tabStrip = null;
        try {
            // Reads the TabLayout's private strip field by name and then forces it accessible.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //由dp转换成px
        int left = (int) (getDisplayMetrics(ctx).density * leftDip);
        int right = (int) (getDisplayMetrics(ctx).density * rightDip);

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Clearing the padding leaves the margins as the only spacing around each tab's
            // content.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes the strip share its width equally among all tabs. The
            // margins then inset each tab on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
