/*
 * Callback set on NiceDialogBuilder that fills the inflated dialog layout, reached from
 * onCreateView each time the view is created.
 */
package cn.telvato.sknews.ui.dialog.nicedialog;

/**
 * 对话框布局创建后的回调：在这里给布局里的 View 设置内容和点击事件
 */
public abstract class ViewConvertListener {

    protected abstract void convertView(DialogViewHolder holder, BaseNiceDialog dialog);
}
