/*
 * Subclass of the aligned-text library view that exposes only its two standard constructors, so it
 * can be used from this package and from layouts.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 两端对齐的 TextView（海报正文用），即 me.codeboy 的 AlignTextView
 */
public class AlignTextView extends me.codeboy.android.aligntextview.AlignTextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
