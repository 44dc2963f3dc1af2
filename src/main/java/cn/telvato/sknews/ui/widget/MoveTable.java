/*
 * Slides a selection marker image under the tapped tab of a tab strip. move finds the current
 * marker by its tag, swaps in a new ImageView sized to the tapped tab at the old marker's layout
 * position, and animates it for 200 ms to the tab's centre. startLeft keeps the offset where the
 * last animation ended, so the next move starts from there.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.telvato.sknews.R;

/**
 * tablayout位移控件
 */
public class MoveTable extends RelativeLayout {

    private int markid = R.mipmap.ic_topbar_select;
    private static final String TAG = MoveTable.class.getName();
    private Context mContext;
    private int startLeft;
    private int firstLeft;
    private int select_width = 0;
    private int select_height = 0;

    public MoveTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void move(View v) {
        // Needs a child ImageView tagged "movebg" whose parent is a RelativeLayout, and v must sit
        // inside a LinearLayout; otherwise the casts fail.
        ImageView img = (ImageView) findViewWithTag("movebg");
        select_width = v.getWidth();
        select_height = v.getHeight();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(select_width, select_height);
        lp.leftMargin = img.getLeft() + ((RelativeLayout) img.getParent()).getLeft();
        lp.topMargin = img.getTop();
        firstLeft = img.getLeft() + ((RelativeLayout) img.getParent()).getLeft();
        // 用新的背景图替换旧的，再平移到目标位置
        ImageView i1 = new ImageView(mContext);
        i1.setTag("movebg");
        i1.setImageResource(markid);
        addView(i1, lp);
        removeView(img);

        // Example: strip left 0, tab left 200, tab width 100, so select_width is 100 and goleft is
        // 200+50-50=200; with firstLeft 20 the marker is animated to offset 180.
        int goleft = ((LinearLayout) v.getParent()).getLeft() + v.getLeft() + v.getWidth() / 2 - select_width / 2;
        TranslateAnimation animation = new TranslateAnimation(startLeft, goleft - firstLeft, 0, 0);
        startLeft = goleft - firstLeft;
        animation.setDuration(200);
        animation.setFillAfter(true);
        i1.bringToFront();
        i1.startAnimation(animation);


    }


    public void setMarkid(int markid) {
        this.markid = markid;
    }
}
