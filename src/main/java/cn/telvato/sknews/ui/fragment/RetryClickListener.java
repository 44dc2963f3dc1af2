/*
 * Click handler that asks its VideoFragment to run its data request again, passing true.
 */
package cn.telvato.sknews.ui.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    VideoFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.requestData(true);
    }
}
