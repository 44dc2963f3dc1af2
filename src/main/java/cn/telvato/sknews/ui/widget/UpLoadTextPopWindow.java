/*
 * Popup that lays the given ItemUploadText items out in one horizontal row, each a text label with
 * its icon drawn above it. The columns share the width equally. Clicking a column passes that item
 * and its index in the list to the registered listener, if one is set, and then dismisses the
 * popup.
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

import cn.telvato.sknews.ui.bean.ItemUploadText;

import java.util.List;

/**
 * 图文编辑页的标题样式弹窗：一排选项（图标加文字），点中后回调该项和位置并关闭
 */
public class UpLoadTextPopWindow extends PopupWindow {

    /**
     * 选项点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(ItemUploadText item, int position);
    }

    private OnItemClickListener onItemClickListener;

    public UpLoadTextPopWindow(Activity activity, List<ItemUploadText> items) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        // 8 dp of padding on every side of each column, converted to pixels; at density 2 that is
        // 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                activity.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final ItemUploadText item = items.get(i);
            // Java needs a final copy for the anonymous listener, and each listener keeps its own
            // index.
            final int position = i;
            TextView itemView = new TextView(activity);
            itemView.setText(item.getName());
            itemView.setTextColor(Color.parseColor("#333333"));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            // getIcon() is used as a drawable resource id in the top slot; 0 leaves that slot
            // empty.
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so one set after construction
                    // works.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item, position);
                    }
                    // Closes the popup whether or not a listener is set.
                    dismiss();
                }
            });
            // Width 0 with weight 1 splits the row evenly: four items on a 1080 px row get 270 px
            // each.
            content.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background set, a tap outside dismisses
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
