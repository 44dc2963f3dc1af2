/*
 * Click handler that closes the activity's bottom dialog and then clears the activity's reference
 * to it, so the dismissed dialog is no longer held.
 */
package cn.telvato.wkassistant.activity;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener{
    final FriendInfoActivity activity;

    DismissClickListener(FriendInfoActivity activity) {
        this.activity = activity;
    }

    @Override
                public void onClick(View v) {
                    activity.bottomDialog.dismiss();
                    activity.bottomDialog = null;
                }
            }
