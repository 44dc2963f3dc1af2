/*
 * Click handler that passes every click, whatever view was tapped, to the activity's
 * setupStatusBar method.
 */
package cn.telvato.wkassistant.activity;

import android.view.View;

class FriendInfoClickListener implements View.OnClickListener{

    final FriendInfoActivity activity;

    FriendInfoClickListener(FriendInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setupStatusBar();
    }
}
