/*
 * Delegates entirely to RewardToast.makeRewardToast; the caller still has to show the Toast.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 带标题（奖励数）和内容的居中 Toast，即 RewardToast
 */
public class CustomToast {

    public static Toast makeText(Context context, String headTitle, String content, int duration) {
        return RewardToast.makeRewardToast(context, headTitle, content, duration);
    }
}
