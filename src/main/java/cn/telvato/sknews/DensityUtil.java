/*
 * Converts dp to pixels using the device's display density.
 */
package cn.telvato.sknews;

import android.content.Context;

/**
 * dp与px的换算
 */
public class DensityUtil {

    public static int dip2px(Context context, double dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5 = 5.0, so 5px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
