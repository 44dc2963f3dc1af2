/*
 * Shows text as a long toast through the application context, not the caller's.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
