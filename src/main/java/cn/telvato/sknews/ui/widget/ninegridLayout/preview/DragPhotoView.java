/*
 * An ImageView that uses a DragExitHelper, so a vertical drag moves and shrinks the image. A far
 * enough release or a tap is reported to an OnExitListener. The helper sees each event first, and
 * only events it does not consume reach the ImageView. The view consumes every event so the whole
 * gesture keeps arriving here.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可拖拽关闭的大图：上下拖动图片跟着移动缩小，拖得够远松手即退出，轻触为单击
 */
public class DragPhotoView extends AppCompatImageView {

    /**
     * 拖拽回调
     */
    public interface OnExitListener {
        /** 拖到位松手，参数为拖动距离和 View 宽高 */
        void onExit(DragPhotoView view, float translateX, float translateY, float width, float height);

        /** 开始拖动（true）或弹回原处（false） */
        void onMove(boolean moving);

        /** 单击 */
        void onTap(DragPhotoView view);
    }

    private final DragExitHelper dragHelper = new DragExitHelper(this);

    public DragPhotoView(Context context) {
        super(context);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each helper callback is forwarded with this view attached. listener is used without a null
     * check, so pass a non-null one.
     */
    public void setOnExitListener(final OnExitListener listener) {
        dragHelper.setCallback(new DragExitHelper.Callback() {
            @Override
            public void onExit(float translateX, float translateY, float width, float height) {
                listener.onExit(DragPhotoView.this, translateX, translateY, width, height);
            }

            @Override
            public void onMove(boolean moving) {
                listener.onMove(moving);
            }

            @Override
            public void onTap() {
                listener.onTap(DragPhotoView.this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While dragging, events stop here, so the ImageView never sees the drag moves.
        if (dragHelper.onTouchEvent(event)) {
            return true;
        }
        // 长按等仍交给 ImageView 处理
        super.onTouchEvent(event);
        // Returns true whatever the superclass returned, so the rest of the gesture keeps coming
        // here and the helper sees the release.
        return true;
    }
}
