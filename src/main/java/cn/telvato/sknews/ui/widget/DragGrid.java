/*
 * Runs its own long-press timer from onTouchEvent instead of GridView's item long click. Outside
 * edit mode a long press only notifies the listener; in edit mode it snapshots the pressed cell,
 * hides it and starts a drag. While dragging, events are intercepted from the cells, each move
 * reorders the ChannelAdapter's list under the finger, and dispatchDraw paints the snapshot above
 * the grid. Lifting or cancelling ends the drag through stopEditMode, which clears the drag state
 * but leaves editMode unchanged.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.telvato.sknews.ui.adapter.ChannelAdapter;
import cn.telvato.sknews.ui.bean.ChannelItem;

import java.util.List;

/**
 * 频道管理里“我的栏目”的 GridView：不自己滚动；长按进入编辑模式，
 * 编辑模式下长按一个频道可以拖动它改变顺序。
 */
public class DragGrid extends GridView {

    /**
     * 长按回调，参数为长按时是否已在编辑模式
     */
    public interface ItemLongClickListener {
        void longClick(boolean hasEditMode);
    }

    private boolean editMode;
    private ItemLongClickListener itemLongClickListener;

    /** 正在拖动的位置，-1 表示没有拖动 */
    private int dragPosition = -1;
    /**
     * Snapshot of the dragged cell; set when a drag starts and cleared when it ends, and drawn
     * only while set.
     */
    private Bitmap dragBitmap;
    private float dragX, dragY;
    /**
     * Where the finger sits inside the cell, so the snapshot keeps that grip as it follows the
     * finger.
     */
    private float offsetX, offsetY;
    private float downX, downY;
    private final Paint dragPaint = new Paint();
    private final int touchSlop;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            onLongPress();
        }
    };

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid measure every row at full height, so it never
        // scrolls itself; the shift keeps the size within MeasureSpec's 30 size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditModee(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            stopEditMode();
        }
    }

    /**
     * 结束拖动
     */
    public void stopEditMode() {
        removeCallbacks(longPressRunnable);
        if (dragPosition != AdapterView.INVALID_POSITION) {
            // Adapter positions map to child indexes by subtracting the first visible position.
            View child = getChildAt(dragPosition - getFirstVisiblePosition());
            if (child != null) {
                child.setVisibility(VISIBLE);
            }
        }
        dragPosition = AdapterView.INVALID_POSITION;
        dragBitmap = null;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragPosition != AdapterView.INVALID_POSITION) {
            // While dragging, the grid keeps every event so no cell reacts.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                removeCallbacks(longPressRunnable);
                // Starts the long-press timer; moving beyond touchSlop or lifting before the
                // system timeout cancels it.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != AdapterView.INVALID_POSITION) {
                    dragX = ev.getX();
                    dragY = ev.getY();
                    // pointToPosition gives -1 outside any cell, which moveTo ignores.
                    moveTo(pointToPosition((int) dragX, (int) dragY));
                    invalidate();
                    return true;
                }
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (dragPosition != AdapterView.INVALID_POSITION) {
                    // Ends the drag on lift; the reordered list stays as it is.
                    stopEditMode();
                    // 拖动结束不算点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 长按：不在编辑模式时先通知（由回调进入编辑模式），在编辑模式下开始拖动按住的频道
     */
    private void onLongPress() {
        int position = pointToPosition((int) downX, (int) downY);
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        // The listener gets false here; if it switches edit mode on during the call, the check
        // below sees the new value and this same press starts a drag.
        if (!editMode && itemLongClickListener != null) {
            itemLongClickListener.longClick(editMode);
        }
        if (!editMode) {
            return;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(dragBitmap));
        offsetX = downX - child.getLeft();
        offsetY = downY - child.getTop();
        dragX = downX;
        dragY = downY;
        dragPosition = position;
        child.setVisibility(INVISIBLE);
        // Stops an enclosing scroll container from taking over the gesture during the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    /**
     * 把拖动中的频道移到新位置
     */
    private void moveTo(int position) {
        if (position == AdapterView.INVALID_POSITION || position == dragPosition) {
            return;
        }
        ListAdapter adapter = getAdapter();
        // Only a ChannelAdapter's list is reordered; with any other adapter the drag moves
        // nothing.
        if (!(adapter instanceof ChannelAdapter)) {
            return;
        }
        List<ChannelItem> channels = ((ChannelAdapter) adapter).getChannels();
        // Moving from 0 to 2 in [A, B, C, D] removes A to get [B, C, D], then inserts it at 2,
        // giving [B, C, A, D].
        ChannelItem item = channels.remove(dragPosition);
        channels.add(position, item);
        // Cells are rebound after the data change, so the old slot is shown again here and the new
        // slot is hidden in a posted task once the grid has laid out the new order.
        View old = getChildAt(dragPosition - getFirstVisiblePosition());
        if (old != null) {
            old.setVisibility(VISIBLE);
        }
        dragPosition = position;
        ((ChannelAdapter) adapter).notifyDataSetChanged();
        post(new Runnable() {
            @Override
            public void run() {
                if (dragPosition != AdapterView.INVALID_POSITION) {
                    View moved = getChildAt(dragPosition - getFirstVisiblePosition());
                    if (moved != null) {
                        moved.setVisibility(INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so it floats above them, at the finger position minus the
            // grip offset, with alpha 200 of 255.
            canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
        }
    }
}
