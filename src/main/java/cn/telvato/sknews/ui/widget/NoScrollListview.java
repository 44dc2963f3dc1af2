/*
 * A list that measures to the full height of all its rows instead of scrolling: onMeasure swaps
 * the height spec for AT_MOST with the largest MeasureSpec size, so the whole content height is
 * reported to a scrolling parent.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的listview
 */
public class NoScrollListview extends ListView {
	public NoScrollListview(Context context) {
		super(context);
	}
	
	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public NoScrollListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
