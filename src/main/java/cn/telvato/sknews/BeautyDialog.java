/*
 * Builds a beauty panel in code: three option labels plus a reset label in one row, and a 0-100
 * seek bar under them that edits whichever option is selected. The index shared by ITEMS,
 * itemViews, values and the switch in notifyChanged ties each label to its level and its listener
 * method. User drags update the selected value and go to the opening activity's
 * BeautyChangeListener. Progress set in code, when an option is selected or on reset, is ignored
 * by the seek bar listener.
 */
package cn.telvato.sknews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 直播美颜面板：磨皮、美白、红润三项，选中一项后用同一个滑块调节它（0-100），
 * “重置”把三项恢复到 50。调节结果交给打开面板的 Activity（需实现 {@link BeautyChangeListener}），
 * 选中项时回调 {@link BeautyItemListener}。
 */
public class BeautyDialog extends Dialog {

    private static final String[] ITEMS = {"磨皮", "美白", "红润"};
    private static final int DEFAULT_PROGRESS = 50;

    private final BeautyChangeListener changeListener;
    private BeautyItemListener itemListener;
    /**
     * Levels 0-100 per option, indexed like ITEMS. The selected field holds the index the seek bar
     * currently edits.
     */
    private final int[] values = new int[3];
    private final TextView[] itemViews = new TextView[3];
    private SeekBar seekBar;
    private int selected = 0;

    /**
     * @param smooth  磨皮初始值（0-1）
     * @param white   美白初始值（0-1）
     * @param redden  红润初始值（0-1）
     */
    public BeautyDialog(Activity activity, int themeResId, float smooth, float white, float redden) {
        super(activity, themeResId);
        // Only an activity that implements BeautyChangeListener receives changes. Otherwise the
        // listener is null and every change and reset goes unreported.
        this.changeListener = activity instanceof BeautyChangeListener ? (BeautyChangeListener) activity : null;
        // Inputs in 0-1 become 0-100 by truncation, e.g. 0.456 × 100 = 45.6, stored as 45.
        values[0] = (int) (smooth * 100);
        values[1] = (int) (white * 100);
        values[2] = (int) (redden * 100);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content must be built before selectItem(0), which reads the itemViews and seekBar
        // that buildContent creates.
        setContentView(buildContent(activity));
        selectItem(0);
    }

    public void setBeautyItemListener(BeautyItemListener listener) {
        this.itemListener = listener;
    }

    private View buildContent(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // 16dp converted to pixels, e.g. 32 at density 2.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#cc000000"));
        root.setPadding(padding, padding, padding, padding);

        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ITEMS.length; i++) {
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel updates its selection before it tells the item listener.
                    selectItem(index);
                    if (itemListener != null) {
                        itemListener.onItemClick(index);
                    }
                }
            });
            itemViews[i] = item;
            // Zero width with weight 1 splits the row evenly among the three options and the reset
            // label.
            items.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        TextView reset = new TextView(activity);
        reset.setText("重置");
        reset.setTextColor(Color.WHITE);
        reset.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        reset.setGravity(Gravity.CENTER);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset changes all three values but keeps the current selection. The setProgress
                // call below is not from the user, so onProgressChanged ignores it and only
                // onBeautyReset is reported.
                for (int i = 0; i < values.length; i++) {
                    values[i] = DEFAULT_PROGRESS;
                }
                seekBar.setProgress(DEFAULT_PROGRESS);
                if (changeListener != null) {
                    changeListener.onBeautyReset();
                }
            }
        });
        items.addView(reset, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(items, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(activity);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips progress set by selectItem and by reset, so switching options or resetting
                // never reports a per-option change.
                if (!fromUser) {
                    return;
                }
                values[selected] = progress;
                notifyChanged(selected, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekParams.topMargin = padding;
        root.addView(seekBar, seekParams);
        return root;
    }

    private void selectItem(int index) {
        selected = index;
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setTextColor(i == index ? Color.parseColor("#ffb808") : Color.WHITE);
        }
        // Moves the bar to the stored level of the newly selected option without calling the
        // change listener.
        seekBar.setProgress(values[index]);
    }

    private void notifyChanged(int index, int progress) {
        if (changeListener == null) {
            return;
        }
        // Indexes 0, 1 and 2 map to smooth, whiteness and ruddiness, in the same order as ITEMS.
        switch (index) {
            case 0:
                changeListener.onSmoothChanged(progress);
                break;
            case 1:
                changeListener.onWhitenessChanged(progress);
                break;
            case 2:
                changeListener.onRuddinessChanged(progress);
                break;
            default:
                break;
        }
    }

    /**
     * 美颜数值变化（磨皮、美白、红润），progress 为 0-100。
     */
    public interface BeautyChangeListener {

        void onSmoothChanged(int progress);

        void onWhitenessChanged(int progress);

        void onRuddinessChanged(int progress);

        /**
         * 三项都恢复到 50
         */
        void onBeautyReset();
    }

    /**
     * 选中了第 position 项（0 磨皮，1 美白，2 红润）
     */
    public interface BeautyItemListener {
        void onItemClick(int position);
    }
}
