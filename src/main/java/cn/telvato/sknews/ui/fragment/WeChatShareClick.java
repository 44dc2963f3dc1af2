/*
 * Dialog button that shares the selected row's message and link to WeChat as type "1" and closes
 * the dialog; on success the fragment's share callback removes the row and sends the wake request.
 */
package cn.telvato.sknews.ui.fragment;

import android.view.View;

import cn.telvato.sknews.ui.dialog.nicedialog.BaseNiceDialog;

class WeChatShareClick implements View.OnClickListener {

    final ShareDialogConvertListener listener;
    final BaseNiceDialog dialog;

    WeChatShareClick(ShareDialogConvertListener listener,BaseNiceDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.itemClickListener.fragment.shareApprentice("1", listener.msg, listener.shareUrl);
        dialog.dismiss();
    }
}
