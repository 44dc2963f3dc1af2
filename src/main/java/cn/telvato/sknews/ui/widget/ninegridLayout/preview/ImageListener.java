/*
 * Callbacks for an image preview: loadImage receives an ImageView, a URL and a RoundProgressBar,
 * and the others match DragViewPager's exit listener but take DragPhotoView.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview;

import android.widget.ImageView;

import cn.telvato.sknews.ui.widget.RoundProgressBar;

public interface ImageListener {
    void loadImage(ImageView v, String url, RoundProgressBar p);

    void onExit(DragPhotoView dragPhotoView, float x, float y, float width, float height);

    void onTap(DragPhotoView view);

    void onMove(boolean isMoving);
}
