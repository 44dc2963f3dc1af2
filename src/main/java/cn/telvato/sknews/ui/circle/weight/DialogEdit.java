/*
 * A plain dialog with a title, a text field and cancel/OK buttons. OK hands the current text to
 * the listener, and either button dismisses the dialog. The views are found in onCreate, which
 * runs on the first show, so contentEdit is null before that and setContent must come after
 * show().
 */
package cn.telvato.sknews.ui.circle.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.telvato.sknews.R;

/**
 * 编辑一段文字的对话框（圈子名称、圈子介绍）：点“确定”回调输入的内容
 */
public class DialogEdit extends Dialog implements View.OnClickListener {

    /**
     * 确定回调
     */
    public interface OnDialogResultListener {
        void onResult(String content);
    }

    /**
     * Stored at construction and applied to the title view in onCreate.
     */
    private final String title;
    private EditText contentEdit;
    /**
     * Optional. With no listener set, OK only dismisses the dialog.
     */
    private OnDialogResultListener onDialogResultListener;

    public DialogEdit(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        ((TextView) findViewById(R.id.dialog_edit_title)).setText(title);
        contentEdit = (EditText) findViewById(R.id.dialog_edit_content);
        findViewById(R.id.dialog_edit_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_edit_ok).setOnClickListener(this);
    }

    public void setOnDialogResultListener(OnDialogResultListener listener) {
        this.onDialogResultListener = listener;
    }

    /**
     * 设置输入框里的内容（在 show() 之后调用）
     */
    public void setContent(String content) {
        contentEdit.setText(content);
        // Moves the cursor to the end of the inserted text, so typing continues after it.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_edit_ok && onDialogResultListener != null) {
            // Passes the raw text, untrimmed and possibly empty.
            onDialogResultListener.onResult(contentEdit.getText().toString());
        }
        // Runs for every click, so both cancel and OK close the dialog.
        dismiss();
    }
}
