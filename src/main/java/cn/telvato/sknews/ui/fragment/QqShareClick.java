/*
 * Dialog button that shares the selected row's message and link to QQ as type "0" and closes the
 * dialog; the fragment's share callback handles success.
 */
package cn.telvato.sknews.ui.fragment;

import android.view.View;

import cn.telvato.sknews.ui.dialog.nicedialog.BaseNiceDialog;

class QqShareClick implements View.OnClickListener {
    final ShareDialogConvertListener listener;
    final BaseNiceDialog dialog;

    QqShareClick(ShareDialogConvertListener listener, BaseNiceDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.itemClickListener.fragment.shareApprentice("0", listener.msg, listener.shareUrl);
        dialog.dismiss();
    }
}
