/*
 * Shows a small tip popup centred just above an anchor view and hides it on its own three seconds
 * later. The constructor inflates and measures the content once, so showUpView can work out
 * offsets before the popup is ever on screen. Each showUpView call replaces the pending hide task,
 * so repeated calls restart the timer rather than stacking hides.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.telvato.sknews.R;

public class HomePageBottomTipsPop extends PopupWindow {


    /**
     * Natural content size from the constructor's measure pass, used only for positioning offsets.
     */
    private int mIntWidth;
    private int mIntHeight;
    private Runnable mDismissRunnable;

    public HomePageBottomTipsPop(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.pop_home_page_bottom_tips, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with zero specs (UNSPECIFIED) yields the content's natural size while nothing
        // is attached to a window yet.
        view.measure(0, 0);
        mIntWidth = getContentView().getMeasuredWidth();
        mIntHeight = getContentView().getMeasuredHeight();
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.anim_interval_reward);
        // A transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));

    }

    public void showUpView(View atView) {


        // The x offset centres the popup: a 200px anchor with a 120px popup gives 40. The y offset
        // moves it up by the anchor height plus its own height, so its bottom sits on the anchor's
        // top edge.
        showAsDropDown(atView, (int) ((atView.getWidth() - mIntWidth) / 2f), -(atView.getHeight() + mIntHeight));

        // Cancels the previous hide task so an earlier timer cannot close a freshly shown popup.
        getContentView().removeCallbacks(mDismissRunnable);
        getContentView().postDelayed(mDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // The user may already have closed it by touching outside.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 3 * 1000);


    }

}
