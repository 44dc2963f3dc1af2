/*
 * Upper-cases any text shown through it, using the locale read once from the context's
 * configuration. A null source gives null.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class UpperCaseTransformation implements TransformationMethod {

    private Locale locale;

    public UpperCaseTransformation(Context context) {
        // The locale is captured only here, so a later configuration change does not reach an
        // existing instance.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) { }

}
