/*
 * A popup with three filter choices: all, in and out. Each choice calls its listener method when a
 * listener was given, then dismisses the popup. The constructor inflates the layout and sets the
 * size and the dismiss behaviour, so callers only need to show it.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.util.ScreenUtil;

public class MyWalletFillterPopWindow extends PopupWindow {
    // 点击条目
    public interface OnItemClickListener {
        void onPopAll();

        void onPopOut();

        void onPopIn();
    }

    private TextView mAllWallet, mInWallet, mOutWallet;

    public MyWalletFillterPopWindow(Context context, final OnItemClickListener listener) {
        super();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_wallet_fillter, null);
        mAllWallet = (TextView) view.findViewById(R.id.wallet_all);
        mInWallet = (TextView) view.findViewById(R.id.wallet_in);
        mOutWallet = (TextView) view.findViewById(R.id.wallet_out);
        mAllWallet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopAll();
                }
                // The popup is dismissed even when listener is null, so a tap always closes it.
                MyWalletFillterPopWindow.this.dismiss();
            }
        });
        mOutWallet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopOut();
                }
                MyWalletFillterPopWindow.this.dismiss();
            }
        });
        mInWallet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopIn();
                }
                MyWalletFillterPopWindow.this.dismiss();
            }
        });
        this.setContentView(view);
        // The width is 35% of the screen width, so a 1080px screen gives 378px; the height is
        // 150dp converted to pixels.
        this.setWidth((int) (ScreenUtil.getScreenWidth(context) * 0.35));
        this.setHeight(ScreenUtil.dip2px(context, 150f));
        // Being focusable and outside-touchable lets a tap outside the popup, or the back key,
        // close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.anim_pop_upload);
        // The transparent ColorDrawable gives the popup a background, which PopupWindow needs on
        // older platform versions before outside taps dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0));

    }


}
