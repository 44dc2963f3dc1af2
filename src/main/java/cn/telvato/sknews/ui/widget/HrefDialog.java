/*
 * A full-width dialog that collects link text, a URL, an optional title and a checkbox flag.
 * Submit passes the four values to the registered HrefValueLintener and closes the dialog, but
 * only when the text is non-empty and CommonUtil.isValidUrl accepts the URL. Otherwise it shows a
 * toast and stays open. Cancel just dismisses. A listener must be set with setHrefValueLintener
 * before submit can succeed.
 */
package cn.telvato.sknews.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.R;
import cn.telvato.sknews.util.CommonUtil;

public class HrefDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ShareDialog";
    private Context context;
    private TextView mDiahrefCancle;
    private TextView mDiahrefSubmit;
    private EditText mDiahrefText;
    private EditText mDiahrefHref;
    private EditText mTitleDiahref;
    private CheckBox mCheckboxDiahref;
    /**
     * Receives the submitted values; it is called with no null check.
     */
    public HrefValueLintener lintener;

    public HrefDialog(Context context) {
        super(context);

        this.context = context;
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_href);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        assignViews();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 获取屏幕大小
        DisplayMetrics metrics = context.getResources()
                .getDisplayMetrics();
        // Stretches the dialog to the full screen width; the height stays as the layout and theme
        // define it.
        lp.width = metrics.widthPixels;
        dialogWindow.setAttributes(lp);
    }

    private void assignViews() {

        mDiahrefText = (EditText) findViewById(R.id.diahref_text);
        mDiahrefHref = (EditText) findViewById(R.id.diahref_href);
        mDiahrefCancle = (TextView) findViewById(R.id.diahref_cancle);
        mDiahrefSubmit = (TextView) findViewById(R.id.diahref_submit);
        mTitleDiahref = (EditText) findViewById(R.id.diahref_title);
        mCheckboxDiahref = (CheckBox) findViewById(R.id.diahref_checkbox);
        mDiahrefCancle.setOnClickListener(this);
        mDiahrefSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diahref_cancle:
                dismiss();
                break;
            case R.id.diahref_submit:
                // The title field is not checked, so an empty title is passed on as an empty
                // string.
                if (TextUtils.isEmpty(mDiahrefText.getText())
                        || !CommonUtil.isValidUrl(mDiahrefHref.getText().toString())) {
                    Toast.makeText(context, "所填为空或无效的网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    // The checkbox state is passed as the isNoFollow argument.
                    lintener.value(mDiahrefText.getText().toString(), mDiahrefHref.getText()
                            .toString(), mTitleDiahref.getText()
                                                      .toString(),
                            mCheckboxDiahref.isChecked()
                    );
                    dismiss();
                }
                break;
        }
    }

    public void setHrefValueLintener(HrefValueLintener lintener) {
        this.lintener = lintener;
    }

    /**
     * Callback for a successful submit. text and href are already validated, title may be empty,
     * and isNoFollow mirrors the checkbox.
     */
    public interface HrefValueLintener {
        void value(String text, String href,
                   String title, boolean isNoFollow);
    }

}
