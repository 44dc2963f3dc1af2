/*
 * Builds the whole dialog in code: a white rounded card with an optional title, the content text,
 * a hairline, then two equal-width buttons split by a divider. Every public constructor funnels
 * into the private one, which builds the view, sets cancel behaviour and, in the listener
 * variants, shows the dialog at once. The listener field is read only when an event happens, so
 * show(listener) can swap it in before display. A button press dismisses the dialog and reports
 * only its own callback, because dismiss() does not fire the OnCancelListener; back and outside
 * taps cancel instead and reach dissmissClick.
 */
package cn.telvato.sknews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题（为空时不显示）、内容和“取消”“确定”两个按钮。
 * 带监听的构造方法创建后立即显示；点“取消”回调 cancelClick，点“确定”回调 okClick(1)，
 * 按返回键或点对话框外关闭时回调 dissmissClick。
 */
public class ConfirmDialog extends Dialog {

    /**
     * okClick 收到的值：点的是“确定”按钮
     */
    public static final int OK = 1;

    /**
     * May stay null; every callback site checks it before calling.
     */
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String content, String cancelText, String okText) {
        // Builds without a listener and without showing; the caller must later call show(listener)
        // or showDialog().
        this(context, title, content, cancelText, okText, true, null, false);
    }

    public ConfirmDialog(Context context, String title, String content, String cancelText, String okText,
                         ConfirmDialogListener listener) {
        // Cancelable by back key and outside tap, and shown right away.
        this(context, title, content, cancelText, okText, true, listener, true);
    }

    /**
     * @param cancelable 为 false 时返回键和点对话框外都不能关闭
     */
    public ConfirmDialog(Context context, String title, String content, String cancelText, String okText,
                         boolean cancelable, ConfirmDialogListener listener) {
        this(context, title, content, cancelText, okText, cancelable, listener, true);
    }

    private ConfirmDialog(Context context, String title, String content, String cancelText, String okText,
                          boolean cancelable, ConfirmDialogListener listener, boolean showNow) {
        super(context);
        this.listener = listener;
        // Has to come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context, title, content, cancelText, okText));
        Window window = getWindow();
        if (window != null) {
            // Clears the default dialog frame so only the rounded GradientDrawable is visible and
            // its corners are not boxed in.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        // The same flag drives both back-key and outside-touch closing, so one cannot be disabled
        // without the other.
        setCanceledOnTouchOutside(cancelable);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reads the field through the outer instance rather than the constructor argument,
                // so a listener set later by show(listener) still gets the call.
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.dissmissClick();
                }
            }
        });
        if (showNow) {
            show();
        }
    }

    /**
     * 设置监听后显示
     */
    public void show(ConfirmDialogListener listener) {
        // Replaces any earlier listener for all three callbacks, including the cancel path.
        this.listener = listener;
        show();
    }

    public void showDialog() {
        show();
    }

    private View buildContent(Context context, String title, String content, String cancelText, String okText) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Sizes go through dp() so the card looks the same across screen densities.
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);
        root.setMinimumWidth(dp(context, 270));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), 0);
        // GONE rather than INVISIBLE, so an empty or null title takes no space and the content
        // sits at the top of the card.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), dp(context, 20));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // A height of 1 means one physical pixel, not 1dp, so the line stays a hairline on every
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 45)));

        TextView cancelView = createButton(context, cancelText, Color.parseColor("#666666"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the dialog is already closing even if the
                // callback opens another dialog or throws.
                dismiss();
                if (listener != null) {
                    listener.cancelClick();
                }
            }
        });
        TextView okView = createButton(context, okText, Color.parseColor("#ff8c00"));
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.okClick(OK);
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row equally around the fixed 1px
        // divider.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(okView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    private static TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private static int dp(Context context, float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 45dp at density 0.75 gives
        // 33.75 + 0.5 = 34.25, so 34px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Callbacks are made on the UI thread from the click and cancel handlers.
     */
    public interface ConfirmDialogListener {
        /**
         * 点了“取消”
         */
        void cancelClick();

        /**
         * 按返回键或点对话框外关闭
         */
        void dissmissClick();

        /**
         * 点了“确定”，type 为 {@link #OK}
         */
        void okClick(int type);
    }
}
