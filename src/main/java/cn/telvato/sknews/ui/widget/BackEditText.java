/*
 * An edit text that notifies a registered BackListener when the back key is released while it has
 * focus, before the input method sees the key.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class BackEditText extends AppCompatEditText {

    private BackListener listener;

    public interface BackListener {
        void onBack(View view);
    }

    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP of the key calls the listener, so one press notifies once, and
        // nothing happens when no listener is set. Returning false leaves the event to normal
        // handling, so the input method still processes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onBack(this);
        }
        return false;
    }

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
