/*
 * Fills a grid with photos from a list of image URLs, one ImageView per cell, loaded through the
 * shared ImageLoader with a large empty-photo placeholder. Cells are recycled through a holder
 * kept in the view's tag, so only new cells inflate the layout.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;

import java.util.List;

/**
 * 用户的相册mGrid的Adapter
 */

public class PinnedGridAdapter extends BaseAdapter {
    Context context;
    List<String> photos;

    public PinnedGridAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position, so callers needing a URL must
     * read it from the list they passed in.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinnedGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PinnedGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pinned_grid, null);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.photo_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PinnedGridViewHolder) convertView.getTag();
        }
        // Runs on every bind, replacing the image a recycled cell showed before; the placeholder
        // shows until the new one arrives.
        ImageLoader.getInstance().loadImageWithPlaceholder(context,viewHolder.photoView,photos.get(position),R.mipmap.empty_photo_large);
        return convertView;
    }

    class PinnedGridViewHolder{
        private ImageView photoView;
    }
}
