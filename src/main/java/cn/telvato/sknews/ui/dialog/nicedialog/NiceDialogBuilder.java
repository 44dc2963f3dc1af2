/*
 * A concrete BaseNiceDialog set up through chainable setters that passes convertView on to a
 * ViewConvertListener. The listener lives only in a field and is not part of the saved state.
 */
package cn.telvato.sknews.ui.dialog.nicedialog;

import android.os.Bundle;

/**
 * 按布局 id 建对话框：NiceDialogBuilder.init() 后设置布局和 {@link ViewConvertListener}，再 show()
 */
public class NiceDialogBuilder extends BaseNiceDialog {

    /**
     * Not saved in instance state, so it is null after the fragment is recreated.
     */
    private ViewConvertListener convertListener;

    public static NiceDialogBuilder init() {
        return new NiceDialogBuilder();
    }

    public NiceDialogBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialogBuilder setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 回调不随状态保存：重建出的对话框没有内容和点击事件，关掉它
        if (savedInstanceState != null && convertListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void convertView(DialogViewHolder holder, BaseNiceDialog dialog) {
        // Without a listener, the inflated layout is shown unchanged.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
