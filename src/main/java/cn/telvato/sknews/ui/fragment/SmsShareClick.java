/*
 * SMS dialog button. It shares the message with the SMS link, falling back to the general link
 * when that is empty. It then sends the wake request and removes the selected row at once, without
 * waiting for a share result, and closes the dialog.
 */
package cn.telvato.sknews.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.telvato.sknews.ui.dialog.nicedialog.BaseNiceDialog;

class SmsShareClick implements View.OnClickListener {
    final ShareDialogConvertListener listener;
    final BaseNiceDialog dialog;

    SmsShareClick(ShareDialogConvertListener listener, BaseNiceDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.itemClickListener.fragment.shareApprentice("-1", listener.msg,
                TextUtils.isEmpty(listener.smsShareUrl) ? listener.shareUrl : listener.smsShareUrl);
        listener.itemClickListener.fragment.sendWakeMessage(listener.uid);
        listener.itemClickListener.fragment.adapter.remove(
                listener.itemClickListener.fragment.selectedPosition);
        dialog.dismiss();
    }
}
