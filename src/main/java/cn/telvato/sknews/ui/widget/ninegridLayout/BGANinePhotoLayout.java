/*
 * Lays out up to nine square thumbnails in a grid and reports clicks to a delegate. setData copies
 * the first nine items, rebuilds one ImageView child per item and requests layout. onMeasure then
 * derives the cell size and row count from the photo count, and onLayout places the children row
 * by row using each child's measured width. Click positions, measuring and layout all index into
 * photos, so the child order must match that list.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：最多 9 张方形缩略图，1 张时占宽度的 2/3，4 张时排 2 列，其余排 3 列；
 * 点击某张图回调 {@link Delegate#onClickNinePhotoItem}。
 */
public class BGANinePhotoLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * 图片点击回调
     */
    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position,
                                  ImageInfo model, List<ImageInfo> models);
    }

    private final List<ImageInfo> photos = new ArrayList<>();
    private Delegate delegate;
    /**
     * Gap between cells, both horizontally and vertically: 4dp converted to pixels once in the
     * constructor.
     */
    private final int spacing;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 设置要显示的图片
     */
    public void setData(List<ImageInfo> data) {
        photos.clear();
        if (data != null) {
            // Keeps at most MAX_COUNT items, and a null list leaves the grid empty. The elements
            // are copied into photos, so later changes to the caller's list are not seen here.
            photos.addAll(data.subList(0, Math.min(MAX_COUNT, data.size())));
        }
        removeAllViews();
        for (int i = 0; i < photos.size(); i++) {
            final int position = i;
            final ImageInfo info = photos.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Prefers the thumbnail and falls back to the full path when the thumbnail is null or
            // empty.
            String url = TextUtils.isEmpty(info.getThumb()) ? info.getPath() : info.getThumb();
            ImageLoader.getInstance().loadImageWithPlaceholder(getContext(), imageView, url, R.mipmap.empty_photo);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        // position is captured per child and equals its index in photos. The
                        // delegate receives a fresh copy of the list, so changing that copy does
                        // not affect the grid.
                        delegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, info,
                                new ArrayList<>(photos));
                    }
                }
            });
            addView(imageView);
        }
        requestLayout();
    }

    /**
     * One photo gives one column, two or four give two columns, and any other count gives three.
     */
    private int getColumnCount() {
        int count = photos.size();
        if (count == 1) {
            return 1;
        }
        return count == 2 || count == 4 ? 2 : 3;
    }

    private int getCellSize(int width) {
        if (photos.size() == 1) {
            return width * 2 / 3;
        }
        // 2 张、4 张时格子和 3 列时一样大
        return (width - spacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width after horizontal padding. With no photos or no room, the view keeps the
        // given width but takes zero height.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = photos.size();
        if (count == 0 || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        int cell = getCellSize(width);
        int columns = getColumnCount();
        // Ceiling division. Example: 5 photos in 3 columns give (5+2)/3 = 2 rows, and 4 photos in
        // 2 columns give 2 rows.
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Example: content width 300 px, spacing 8 px, 5 photos. The cell is (300-16)/3 = 94, so
        // the height is 2*94 + 8 = 196 plus vertical padding.
        int height = rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = getColumnCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // The column is the index modulo the column count and the row is the index divided by
            // it. Each step adds one cell plus spacing, so with 2 columns only about two thirds of
            // the width is filled.
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
