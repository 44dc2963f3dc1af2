/*
 * Holds a dialog's root view and caches findViewById results by id in a SparseArray, so repeated
 * getView calls skip the tree search.
 */
package cn.telvato.sknews.ui.dialog.nicedialog;

import android.util.SparseArray;
import android.view.View;

/**
 * 对话框布局的 View 查找（带缓存）
 */
public class DialogViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public DialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * 按 id 找布局中的 View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id stores null, and get returns null again, so lookups for it repeat each
        // time. The cast is unchecked: asking for the wrong T fails with ClassCastException at the
        // caller.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
