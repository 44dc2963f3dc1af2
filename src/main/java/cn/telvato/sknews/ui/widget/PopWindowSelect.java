/*
 * Popup that lists the given Tipoff items as full-width rows of centered text in a white vertical
 * column. Clicking a row passes that item's name and id to the registered callback, if one is set,
 * and then dismisses the popup.
 */
package cn.telvato.sknews.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telvato.sknews.ui.bean.Tipoff;

import java.util.List;

/**
 * 下拉单选弹窗（如选择性别）：列出选项，点中一项后回调它的名称和 id 并关闭
 */
public class PopWindowSelect extends PopupWindow {

    /**
     * 选中回调
     */
    public interface PopItemSelectCallBack {
        void onSelectItem(String selectName, String selectId);
    }

    private PopItemSelectCallBack callBack;

    /**
     * @param items 选项（id 和名称）
     * @param type  弹窗类型，如 "type_sex"
     */
    public PopWindowSelect(Activity activity, List<Tipoff> items, String type) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Each row is 44 dp tall, converted to pixels for this display; at density 3 that is 132
        // px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                activity.getResources().getDisplayMetrics());
        // Rows keep the list's order; an empty list gives a popup with no rows.
        for (final Tipoff item : items) {
            TextView itemView = new TextView(activity);
            itemView.setText(item.getName());
            itemView.setTextColor(Color.parseColor("#333333"));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            itemView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at click time, so one set after construction still
                    // receives the selection.
                    if (callBack != null) {
                        callBack.onSelectItem(item.getName(), item.getId());
                    }
                    // Dismisses even without a callback, so any row click closes the popup.
                    dismiss();
                }
            });
            content.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, a tap outside the
        // window dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnPopButtonListener(PopItemSelectCallBack callBack) {
        this.callBack = callBack;
    }
}
