/*
 * Supplies a guide-overlay component showing the ic_coin_guide drawable. getView wraps one
 * ImageView in a full-width, wrap-height vertical LinearLayout, and the getters return fixed
 * placement values: anchor 1, fit position 16, X offset 0 and Y offset -40.
 */
package cn.telvato.sknews.ui.widget.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.guideview.Component;

public class NewComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {

        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);

        ImageView iv = new ImageView(inflater.getContext());
        // The drawable set here is the image's only content, so the container's height follows it.
        iv.setImageResource(R.drawable.ic_coin_guide);
        ll.removeAllViews();
        ll.addView(iv);
        return ll;
    }

    @Override
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // This is the only non-zero offset in this class; -40 is returned as is, with no unit
        // conversion here.
        return -40;
    }
}
