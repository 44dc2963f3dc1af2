/*
 * Fills a grid of selectable images and recycles each cell's views through a ViewHolder kept as
 * the view's tag. Every cell is forced to the square itemSize. An item whose isSelected is true is shown
 * dimmed with a done mark, and each item's path is loaded with Glide behind a placeholder.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.telvato.sknews.ui.adapter.BaseListAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseListAdapter<Image> {

    private int itemSize;

    public ImageSelectAdapter(Context context, ArrayList<Image> items) {
        super(context, items, com.darsh.multipleimageselect.R.layout.grid_view_item_image_select);
    }

    public void setLayoutParams(int size) {
        this.itemSize = size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only a new cell is inflated and searched for its views; a recycled cell gets the same
        // holder back from its tag.
        if (convertView == null) {

            convertView = inflater.inflate(com.darsh.multipleimageselect.R.layout.grid_view_item_image_select, null);

            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(com.darsh.multipleimageselect.R.id.image_view_image_select);

            holder.alphaView = convertView.findViewById(com.darsh.multipleimageselect.R.id.view_alpha);

            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();


        // Sizes are set on every call, recycled or not, so each cell matches the current itemSize.
        holder.imageView.getLayoutParams().width = itemSize;
        holder.imageView.getLayoutParams().height = itemSize;

        holder.alphaView.getLayoutParams().width = itemSize;
        holder.alphaView.getLayoutParams().height = itemSize;

        // Both branches set the alpha and the foreground, because a recycled cell may still carry
        // the previous item's state. The cast assumes the inflated root is a FrameLayout.
        if (items.get(position).isSelected) {

            holder.alphaView.setAlpha(0.5F);

            ((FrameLayout) convertView).setForeground(context.getResources().getDrawable(com.darsh.multipleimageselect.R.drawable.ic_done_white));

        } else {

            holder.alphaView.setAlpha(0.0F);

            ((FrameLayout) convertView).setForeground(null);
        }

        RequestOptions requestOptions = new RequestOptions().placeholder(com.darsh.multipleimageselect.R.drawable.image_placeholder);
        Glide.with(context).load(items.get(position).path).apply(requestOptions).into(holder.imageView);

        return convertView;
    }

    @Override
    protected void bindView(View itemView, Image data, int position) {
        // getView above binds every cell itself
    }

    private static class ViewHolder {

        public ImageView imageView;

        public View alphaView;
    }
}
