/*
 * A DialogFragment base class that inflates layoutId, hands the root view to convertView through a
 * DialogViewHolder, and styles the window in onStart. The styling is a transparent background,
 * centered gravity, the dim amount, cancel on outside touch, and a width taken from the margin.
 * The four settings are written in onSaveInstanceState and read back in onCreate, so a recreated
 * dialog keeps its layout and look. The setters return this for chaining and only take effect if
 * called before onStart. show() adds the fragment under a timestamp tag, removing it first if it
 * is already added.
 */
package cn.telvato.sknews.ui.dialog.nicedialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 由布局 id 生成的对话框：创建布局后交给 {@link #convertView} 设置内容；
 * 可设置左右边距、背景变暗程度、点外部是否关闭
 */
public abstract class BaseNiceDialog extends DialogFragment {

    private static final String LAYOUT_ID_KEY = "layoutId";
    private static final String MARGIN_KEY = "margin";
    private static final String DIM_AMOUNT_KEY = "dimAmount";
    private static final String OUT_CANCEL_KEY = "outCancel";

    /**
     * Must hold a valid layout resource before onCreateView runs. Subclasses set it, since it is
     * protected and not set here.
     */
    protected int layoutId;
    /** 左右边距（dp） */
    private int margin;
    /**
     * Defaults: half dimming and cancel on outside touch. A restored state replaces them.
     */
    private float dimAmount = 0.5f;
    private boolean outCancel = true;

    /**
     * 布局创建后设置其中的 View
     */
    protected abstract void convertView(DialogViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Saved values override defaults and setter values only when the fragment is recreated.
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt(LAYOUT_ID_KEY);
            margin = savedInstanceState.getInt(MARGIN_KEY);
            dimAmount = savedInstanceState.getFloat(DIM_AMOUNT_KEY);
            outCancel = savedInstanceState.getBoolean(OUT_CANCEL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is used for layout params only. The view is returned, not attached, and
        // DialogFragment places it in the dialog.
        View view = inflater.inflate(layoutId, container, false);
        convertView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Without a window no styling is applied, and the dialog keeps its default look.
        if (window == null) {
            return;
        }
        // A transparent window lets the layout's own background and corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(outCancel);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = Gravity.CENTER;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts the dp margin to pixels and subtracts it from both sides. For example, margin
        // 16 at density 3 gives 48 px, so a 1080 px wide screen yields a width of 1080 - 96 = 984.
        // A margin of 0 or less makes the width wrap the content.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, metrics);
        params.width = margin > 0 ? metrics.widthPixels - 2 * marginPx : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAYOUT_ID_KEY, layoutId);
        outState.putInt(MARGIN_KEY, margin);
        outState.putFloat(DIM_AMOUNT_KEY, dimAmount);
        outState.putBoolean(OUT_CANCEL_KEY, outCancel);
    }

    /**
     * 左右边距（dp）
     */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * 背景变暗程度，0 为不变暗
     */
    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * 点对话框外部是否关闭
     */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /**
     * 同 {@link #setOutCancel(boolean)}
     */
    public BaseNiceDialog setCancelableOutside(boolean cancelableOutside) {
        return setOutCancel(cancelableOutside);
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // If the fragment is already added, the remove is committed first and a new transaction is
        // started. The timestamp tag gives each show a distinct tag. commitAllowingStateLoss does
        // not throw after state is saved, but that add can be lost on restore.
        FragmentTransaction transaction = manager.beginTransaction();
        if (isAdded()) {
            transaction.remove(this).commit();
            transaction = manager.beginTransaction();
        }
        transaction.add(this, String.valueOf(System.currentTimeMillis()));
        transaction.commitAllowingStateLoss();
        return this;
    }
}
