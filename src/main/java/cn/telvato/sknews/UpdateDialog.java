/*
 * A version-update dialog that adds nothing to ConfirmDialog. Its listener type only extends the
 * confirm listener, so the listener is passed straight through.
 */
package cn.telvato.sknews;

import android.content.Context;

/**
 * 版本更新对话框：标题、更新说明和“忽略/退出”“更新”两个按钮，创建后立即显示。
 * 与 {@link ConfirmDialog} 是同一个对话框，监听也相同。
 */
public class UpdateDialog extends ConfirmDialog {

    public UpdateDialog(Context context, String title, String content, String cancelText, String okText,
                        boolean cancelable, UpdateDialogListener listener) {
        super(context, title, content, cancelText, okText, cancelable, listener);
    }

    public interface UpdateDialogListener extends ConfirmDialogListener {
    }
}
