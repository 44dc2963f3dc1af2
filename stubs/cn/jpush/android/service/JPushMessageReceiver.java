// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service), which is not served here:
// the receiver the app declares for push events. No push service sends it anything here and the
// app's receiver overrides none of the event callbacks, so a broadcast it gets has nowhere to go.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
