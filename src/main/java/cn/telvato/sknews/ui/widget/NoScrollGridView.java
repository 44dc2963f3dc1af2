/*
 * Makes the grid measure tall enough to show every item instead of scrolling, so it can sit inside
 * a scrolling parent.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的gridview
 */
public class NoScrollGridView extends GridView {
	Context mContext;
	
	public NoScrollGridView(Context context) {
		super(context, null, 0);
		mContext = context;
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
	}


	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, so AT_MOST with
		// it lets the grid take the full height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	

}
