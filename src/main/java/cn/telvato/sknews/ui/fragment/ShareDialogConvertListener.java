/*
 * Fills the share dialog's layout. It binds the WeChat, QQ and SMS buttons to their click
 * handlers, wires the close icon and shows the message text. It holds the tapped row's message,
 * links and uid, captured when the dialog was built, so the buttons share that row's content.
 */
package cn.telvato.sknews.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.dialog.nicedialog.BaseNiceDialog;
import cn.telvato.sknews.ui.dialog.nicedialog.DialogViewHolder;
import cn.telvato.sknews.ui.dialog.nicedialog.ViewConvertListener;

class ShareDialogConvertListener extends ViewConvertListener {
    /**
     * Path back to the fragment for the button handlers.
     */
    final AwakeApprenticeItemClickListener itemClickListener;
    final String msg;
    final String shareUrl;
    /**
     * SMS link; the SMS button uses it when it is non-empty, and shareUrl otherwise.
     */
    final String smsShareUrl;
    final String uid;

    ShareDialogConvertListener(AwakeApprenticeItemClickListener itemClickListener,
                               String msg, String shareUrl, String smsShareUrl, String uid) {
        this.itemClickListener = itemClickListener;
        this.msg = msg;
        this.shareUrl = shareUrl;
        this.smsShareUrl = smsShareUrl;
        this.uid = uid;
    }

    @Override
    protected void convertView(DialogViewHolder holder, final BaseNiceDialog dialog) {
        // Each handler receives the dialog so it can dismiss it after acting.
        holder.getView(R.id.tv_we_chat).setOnClickListener(new WeChatShareClick(this,dialog));

        holder.getView(R.id.tv_qq).setOnClickListener(new QqShareClick(this,dialog));

        holder.getView(R.id.tv_short_message).setOnClickListener(new SmsShareClick(this,dialog));

        holder.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView msgTxt = holder.getView(R.id.tv_content);
        msgTxt.setText(msg);
    }
}
