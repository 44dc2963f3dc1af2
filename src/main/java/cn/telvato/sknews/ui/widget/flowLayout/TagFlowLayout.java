/*
 * Builds one child view per adapter item and keeps the selected positions in a set that mirrors
 * each view's selected state. setAdapter fills the set from the adapter's starting selection and
 * wires each view's click to toggle first and then notify the listener. getSelectedList reads the
 * set.
 */
package cn.telvato.sknews.ui.widget.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：按适配器生成标签，点击标签切换它的选中状态（可多选）并回调点击事件。
 * 选中的标签处于 selected 状态，标签背景可用 state_selected 选择器显示。
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * 标签点击回调
     */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        // Clearing here drops selections from a previous adapter, so positions never carry over.
        selectedPositions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into finals so each click handler keeps its own position and view.
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            boolean selected = adapter.setSelected(i, adapter.getItem(i));
            tagView.setSelected(selected);
            if (selected) {
                selectedPositions.add(i);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling before the callback means the listener sees the new state.
                    toggle(tagView, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void toggle(View tagView, int position) {
        if (selectedPositions.contains(position)) {
            // position is boxed here, so this removes that value from the set.
            selectedPositions.remove(position);
            tagView.setSelected(false);
        } else {
            selectedPositions.add(position);
            tagView.setSelected(true);
        }
    }

    /**
     * 当前选中的标签位置（返回副本）
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedPositions);
    }
}
