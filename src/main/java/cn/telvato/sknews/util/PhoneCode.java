/*
 * Builds a verification-code input entirely in code: a centred row of bordered boxes with a
 * transparent EditText stacked on top that takes the keystrokes. Every text change runs showCode,
 * which copies one character into each box and then notifies the listener. The boxes only mirror
 * the EditText, and getPhoneCode reads the EditText itself.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 短信验证码输入框：一排方格各显示一位数字，实际输入由覆盖在上面的透明输入框接收。
 * 输满 4 位回调 onCodeInput(验证码)，未输满时每次变化回调 onCodeRequest()。
 */
public class PhoneCode extends RelativeLayout {
    /**
     * Sets the number of boxes, the input length filter and the completion check together.
     */
    private static final int CODE_LENGTH = 4;

    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private final EditText input;
    private OnInputListener onInputListener;

    public interface OnInputListener {
        /** 验证码已输满 */
        void onCodeInput(String code);

        /** 验证码还没输满 */
        void onCodeRequest();
    }

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are converted from dp once here: a 44 dp box on a density 3.0 screen is 132 px.
        int boxSize = ScreenUtil.dp2px(context, 44);
        int boxMargin = ScreenUtil.dp2px(context, 8);

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(ScreenUtil.dp2px(context, 1), Color.parseColor("#cccccc"));
            border.setCornerRadius(ScreenUtil.dp2px(context, 4));
            box.setBackground(border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
            params.leftMargin = boxMargin;
            params.rightMargin = boxMargin;
            boxes.addView(box, params);
            codeViews[i] = box;
        }
        // Added first, so the EditText added later lies above the boxes and receives the touches.
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter rejects characters past four, so the completion check in showCode can
        // match exactly four and never sees a longer code.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background plus a hidden cursor leave only the boxes visible;
        // long-click is off so no selection menu appears over them.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setLongClickable(false);
        LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, boxSize);
        addView(input, inputParams);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, so boxes clear as digits are
                // removed.
                showCode(s.toString());
            }
        });
        // Clicks that reach the layout itself focus the hidden input and raise the keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.showKeyboard(input, getContext());
            }
        });
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 当前输入的验证码
     */
    public String getPhoneCode() {
        return input.getText().toString();
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the current length are cleared, so a shorter code blanks the trailing
            // boxes.
            codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // The boxes update even with no listener; only the callbacks are skipped.
        if (onInputListener == null) {
            return;
        }
        // Typing the third digit calls onCodeRequest and the fourth calls onCodeInput with the
        // full code; deleting back to three, or clearing all, calls onCodeRequest again.
        if (code.length() == CODE_LENGTH) {
            onInputListener.onCodeInput(code);
        } else {
            onInputListener.onCodeRequest();
        }
    }
}
