/*
 * Shows a bottom popup holding a DatePicker. The constructor inflates the layout, sets the picker
 * from a timestamp in seconds, and wires the two buttons. Confirm formats the picked day, passes
 * it to the listener set through setOnDateSelectListener, and then dismisses. Cancel only
 * dismisses. show places the popup at the bottom of the anchor's whole window.
 */
package cn.telvato.office.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telvato.sknews.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 从底部弹出的日期选择框，点"确定"回调选中的日期（yyyy年MM月dd日）
 */
public class DatePopWindow extends PopupWindow {
    private final DatePicker datePicker;
    /**
     * Null until setOnDateSelectListener is called. Until then, confirm only dismisses the popup.
     */
    private OnDateSelectListener onDateSelectListener;

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    /**
     * @param timestamp 初始日期，Unix 时间戳（秒）；不是数字时用今天
     */
    public DatePopWindow(Context context, String timestamp) {
        // The popup is full width and as tall as its content. The last argument makes it
        // focusable, so it takes touches and the back key.
        super(LayoutInflater.from(context).inflate(R.layout.date_pop_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older Android versions a popup reacts to outside touches only when it has a
        // background, so one is set before setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        View contentView = getContentView();
        datePicker = (DatePicker) contentView.findViewById(R.id.date_pop_picker);

        Calendar calendar = Calendar.getInstance();
        try {
            // Multiplying seconds by 1000 gives milliseconds, so "1600000000" becomes
            // 1600000000000. trim lets surrounding spaces through.
            calendar.setTimeInMillis(Long.parseLong(timestamp.trim()) * 1000L);
        } catch (NumberFormatException | NullPointerException e) {
            // A non-numeric or null timestamp falls back to the current moment.
            calendar.setTime(new Date());
        }
        // Calendar and DatePicker both count months from zero, so the month passes through
        // unchanged. No change listener is needed because the value is read on confirm.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        contentView.findViewById(R.id.date_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.date_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSelectListener != null) {
                    Calendar selected = Calendar.getInstance();
                    // The time is set to midnight. The leftover milliseconds don't matter, because
                    // the pattern prints only the day.
                    selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                    // Prints a four-digit year and a two-digit, zero-padded month and day, each
                    // followed by its unit character.
                    onDateSelectListener.onDateSelected(
                            new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(selected.getTime()));
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.onDateSelectListener = listener;
    }

    /**
     * 在 anchor 所在窗口的底部弹出
     */
    public void show(TextView anchor) {
        // The root view puts the popup at the bottom of the whole window, not next to the anchor.
        // The anchor only supplies the window.
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }
}
