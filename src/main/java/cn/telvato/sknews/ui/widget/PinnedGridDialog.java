/*
 * Untitled dialog that shows one image, loaded from the given address, with cancel and submit
 * buttons. Both buttons close it. Submit then posts the registered listener to the supplied
 * Handler, so the listener runs on that Handler's thread after dismiss has been called.
 */
package cn.telvato.sknews.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;

/**
 * 个人主页背景确认框：显示选中的背景图，点“确定”后回调
 */
public class PinnedGridDialog extends Dialog implements View.OnClickListener {

    /**
     * 确定按钮回调
     */
    public interface OnSubmitClickListener {
        void onClick();
    }

    /**
     * Must be non-null if a listener is set, since a submit click posts through it.
     */
    private final Handler handler;
    private final String background;
    private OnSubmitClickListener onSubmitClickListener;

    /**
     * @param handler    调用方的 Handler，确定后的回调经它在调用方线程执行
     * @param background 选中的背景图地址
     */
    public PinnedGridDialog(Context context, Handler handler, String background) {
        super(context);
        this.handler = handler;
        this.background = background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pinned_grid_dialog);
        ImageView image = (ImageView) findViewById(R.id.pinned_dialog_image);
        ImageLoader.getInstance().loadImage(getContext(), image, background);
        findViewById(R.id.pinned_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.pinned_dialog_submit).setOnClickListener(this);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        this.onSubmitClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog; only submit with a listener set goes on to post the
        // callback.
        dismiss();
        if (v.getId() == R.id.pinned_dialog_submit && onSubmitClickListener != null) {
            // Posting defers the listener to a later pass of the Handler's queue instead of
            // running it inside this click.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSubmitClickListener.onClick();
                }
            });
        }
    }
}
