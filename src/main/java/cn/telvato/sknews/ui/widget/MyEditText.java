/*
 * Edit text that reports each delete key press to a listener, even when the field is empty.
 * Hardware keys reach onKeyDown directly. Soft keyboards that delete through the input connection
 * have their single-character backward delete turned into a DEL key down/up pair. That pair also
 * reaches onKeyDown before the normal deletion runs.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 能收到删除键的输入框：输入框为空时按删除键也会回调 {@link DeleteInterface#onDelete()}
 */
public class MyEditText extends AppCompatEditText {

    /**
     * 删除键回调
     */
    public interface DeleteInterface {
        void onDelete();
    }

    /**
     * Stays null until setDeleteInterface is called; while null, delete presses are not reported.
     */
    private DeleteInterface deleteInterface;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDeleteInterface(DeleteInterface deleteInterface) {
        this.deleteInterface = deleteInterface;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener runs on key down only, and before super handles the key, so it sees the
        // text as it was before this press.
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteInterface != null) {
            deleteInterface.onDelete();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A null connection is passed through unchanged rather than wrapped.
        if (connection == null) {
            return null;
        }
        // The true flag makes the wrapper mutable; calls that are not overridden go to the
        // original connection.
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // 软键盘的删除键多数走这里：转成删除键事件，由 onKeyDown 回调
                if (beforeLength == 1 && afterLength == 0) {
                    // Returns true only if both the down and the up event were accepted; if down
                    // fails, the && skips sending up.
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
