/*
 * Subclass that adds no behavior to the widget package's delete-reporting edit text; it offers
 * only the one- and two-argument constructors.
 */
package cn.telvato.sknews.ui.widget.VerifyCode;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 验证码输入框：即 {@link cn.telvato.sknews.ui.widget.MyEditText}（能收到删除键），
 * 验证码控件按这个名字使用它
 */
public class MyEditText extends cn.telvato.sknews.ui.widget.MyEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
