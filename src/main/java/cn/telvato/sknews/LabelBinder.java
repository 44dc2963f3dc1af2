/*
 * A process-wide singleton keeps the application context, which is used only for screen density.
 * bindLabels clears the given row and hides it when there are no labels. Otherwise it adds one
 * bordered TextView per label, in list order.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ui.bean.IconName;

import java.util.List;

/**
 * 把新闻条目的标签（如“置顶”“广告”）画成一排带边框的小字，文字和边框用标签自带的颜色；
 * 没有标签时隐藏这一排。
 */
public class LabelBinder {

    private static final String DEFAULT_COLOR = "#999999";

    private static LabelBinder instance;

    private final Context context;

    /**
     * synchronized stops two first callers from creating two instances; storing the application
     * context keeps the singleton from holding an activity.
     */
    public static synchronized LabelBinder getInstance(Context context) {
        if (instance == null) {
            instance = new LabelBinder(context.getApplicationContext());
        }
        return instance;
    }

    private LabelBinder(Context context) {
        this.context = context;
    }

    public void bindLabels(List<IconName> labels, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // Clearing first means labels bound earlier into the same layout never remain beside the
        // new ones.
        layout.removeAllViews();
        if (labels == null || labels.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        for (IconName label : labels) {
            // An empty color falls back to grey, but Color.parseColor throws
            // IllegalArgumentException on any other malformed string.
            int color = Color.parseColor(TextUtils.isEmpty(label.getColor()) ? DEFAULT_COLOR : label.getColor());
            // The view is built with the layout's own context, so it takes that screen's theme.
            TextView labelView = new TextView(layout.getContext());
            labelView.setText(label.getIconname());
            labelView.setTextColor(color);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            labelView.setGravity(Gravity.CENTER);
            // Sizes are dp times density, truncated. At density 3, padding is 9 px and margin 15
            // px.
            labelView.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
            GradientDrawable border = new GradientDrawable();
            // At density 1, 0.5 × 1 truncates to 0, so Math.max keeps the border at least 1 px
            // wide.
            border.setStroke(Math.max(1, (int) (0.5f * density)), color);
            border.setCornerRadius(2 * density);
            labelView.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) (5 * density);
            lp.gravity = Gravity.CENTER_VERTICAL;
            layout.addView(labelView, lp);
        }
    }
}
