/*
 * Builds a toast centered on screen that shows a reward amount and a message in the inflated
 * task-complete layout. It is created through the static factory, which fills both text views and
 * sets the view and duration.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.R;

public class RewardToast extends Toast {

    public RewardToast(Context context) {
        super(context);
    }

    public static RewardToast makeRewardToast(Context context, String reward, CharSequence msg, int duration) {
        RewardToast result = new RewardToast(context);

        result.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.layout_task_complete, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_reward);
        TextView tv2 = (TextView) v.findViewById(R.id.tv_msg);
        // The reward string is prefixed with "+" and followed by a fixed suffix, so "10" becomes
        // "+10况币".
        tv.setText(String.format("+%s况币", reward));
        tv2.setText(msg.toString());
        result.setView(v);
        result.setDuration(duration);
        return result;
    }
}
