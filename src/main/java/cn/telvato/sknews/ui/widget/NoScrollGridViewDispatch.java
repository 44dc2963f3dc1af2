/*
 * A grid that measures to its full height like NoScrollGridView and, after its children are drawn,
 * adds 1px divider lines in the serch_grid_gb colour. A vertical line goes after each item that is
 * not last in its row. A horizontal line goes under each row's last item, unless that item is the
 * final child.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.util.ScreenUtil;

/**
 * Dispatch的不滚动的gridview
 */
public class NoScrollGridViewDispatch extends GridView {
	Context mContext;
	
	public NoScrollGridViewDispatch(Context context) {
		super(context, null, 0);
		mContext = context;
	}
	
	public NoScrollGridViewDispatch(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
	}


	public NoScrollGridViewDispatch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View localView = getChildAt(0);
		if (localView == null) {
			return;
		}
		// Column count comes from the first child's width by integer division, so a 720px grid
		// with 240px cells gives 3 columns.
		int column = getWidth() / localView.getWidth();
		int childCount = getChildCount();
		Paint localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		// 设置线的宽度。
		localPaint.setStrokeWidth(1);
		// 设置线的颜色
		localPaint.setColor(getContext().getResources().getColor(R.color.serch_grid_gb));
		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			if ((i + 1) % column == 0) {
				// Example with 3 columns and 7 items: lines go under items 3 and 6 (i=2 and 5);
				// with 6 items, no line goes under item 6 because it is the final child.
				if ((i + 1) != childCount) {
					// 在每行最后一个Item下方画一条横线,参考坐标x轴向右y轴向下为正
					canvas.drawLine(0, cellView.getBottom() + ScreenUtil.dip2px(mContext, 6), getWidth(), cellView.getBottom() + ScreenUtil.dip2px(mContext, 6), localPaint);
				}

			}else {
				// 把每个Item的右边画线
				Path path = new Path();
				// x is half the horizontal spacing right of the cell, placing the line in the
				// middle of the gap.
				path.moveTo(cellView.getRight() + getHorizontalSpacing() / 2, cellView.getTop());
				path.lineTo(cellView.getRight() + getHorizontalSpacing() / 2, cellView.getBottom());
				canvas.drawPath(path, localPaint);
			}
		}
	}
}
