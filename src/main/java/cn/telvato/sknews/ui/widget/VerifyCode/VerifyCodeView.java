/*
 * Frame layout that stacks a row of four bordered text boxes under a full-size edit text whose
 * text and cursor are hidden. Typed digits go into that edit text. After every change its watcher
 * copies each character into the matching box and tells the listener whether all four are present.
 * The edit text is returned by getEditText, and getEditContent returns its current text.
 */
package cn.telvato.sknews.ui.widget.VerifyCode;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 4 位验证码输入控件：一排 4 个方格显示已输入的数字，
 * 输入由盖在上面的透明输入框接收，输满 4 位时回调 inputComplete()
 */
public class VerifyCodeView extends FrameLayout {

    /**
     * Sets the number of boxes, the input length filter and the completion check together.
     */
    private static final int CODE_LENGTH = 4;

    /**
     * 输入状态回调
     */
    public interface InputCompleteListener {
        /** 输满验证码 */
        void inputComplete();

        /** 内容变为未输满 */
        void invalidContent();
    }

    private final TextView[] codeViews = new TextView[CODE_LENGTH];
    private final MyEditText editText;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        // Each box is a 44 dp square with 12 dp between boxes, so four boxes span 4*44 + 3*12 =
        // 212 dp.
        int size = dp(44);
        int gap = dp(12);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), Color.parseColor("#cccccc"));
            border.setCornerRadius(dp(4));
            box.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The first box has no margin, so the row starts flush.
            if (i > 0) {
                lp.leftMargin = gap;
            }
            boxes.addView(box, lp);
            codeViews[i] = box;
        }
        // Added first, so the edit text added later sits on top and receives the touches.
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        editText = new MyEditText(context);
        editText.setBackground(null);
        // Transparent text and a hidden cursor leave only the boxes visible while the edit text
        // still takes input.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps input at four characters, so showCode never sees a longer string;
        // pasting 123456 into an empty field keeps 1234.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, deletions included, so the boxes and the listener state
                // follow the text.
                showCode(s.toString());
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the text length are cleared. Example: "12" fills boxes 0 and 1 and
            // empties boxes 2 and 3.
            codeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (inputCompleteListener == null) {
            return;
        }
        // invalidContent fires on every change that leaves fewer than four digits, including each
        // single deletion, not just once.
        if (code.length() == CODE_LENGTH) {
            inputCompleteListener.inputComplete();
        } else {
            inputCompleteListener.invalidContent();
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public MyEditText getEditText() {
        return editText;
    }

    /**
     * 已输入的验证码
     */
    public String getEditContent() {
        // May hold fewer than four digits; check its length or rely on inputComplete.
        return editText.getText().toString();
    }

    private int dp(float value) {
        // The cast truncates toward zero: 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
