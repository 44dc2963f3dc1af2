/*
 * Keeps at most one RadioButton checked among all the buttons it watches at any depth below it.
 * addView scans each added subtree, gives id-less buttons generated ids and attaches one shared
 * listener. A check by the user or through check() reaches setCheckedId, which records the id,
 * sets every button found by walking the current tree and then notifies the listener.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：排成一行，其中的 RadioButton 可以放在任意层的子布局里（例如和角标一起包在 FrameLayout 中），
 * 同一时间只有一个被选中。主界面底部的 Tab 用它。
 */
public class FlowRadioGroup extends LinearLayout {

    /**
     * 选中项变化的回调
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    /**
     * NO_ID until some button is checked, either when it is scanned or later.
     */
    private int checkedId = View.NO_ID;
    /**
     * Set while this class changes buttons itself, so the listener calls those changes cause are
     * ignored.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == checkedId) {
                // 已选中的按钮不能被点掉
                protectFromCheckedChange = true;
                buttonView.setChecked(true);
                protectFromCheckedChange = false;
            }
        }
    };

    public FlowRadioGroup(Context context) {
        super(context);
        // The XML constructor leaves orientation to the attributes, where LinearLayout defaults to
        // horizontal.
        setOrientation(HORIZONTAL);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * 选中 id 为 id 的 RadioButton
     */
    public void check(int id) {
        // Checking the current id again does nothing; NO_ID always passes, and since watched
        // buttons all carry real ids it unchecks them and reports NO_ID.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        setCheckedId(id);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the subtree present now is scanned; buttons added later inside a nested group get
        // no listener.
        watchButtons(child);
    }

    private void watchButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Every button needs an id because the selection is tracked by id.
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                // When several start checked, the last one scanned sets checkedId.
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        protectFromCheckedChange = true;
        updateButtons(this, id);
        protectFromCheckedChange = false;
        if (onCheckedChangeListener != null) {
            // Notified after the buttons are updated, with the requested id even if no button has
            // it.
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void updateButtons(View view, int id) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(view.getId() == id);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateButtons(group.getChildAt(i), id);
            }
        }
    }
}
