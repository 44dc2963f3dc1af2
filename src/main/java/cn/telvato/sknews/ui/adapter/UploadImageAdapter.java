/*
 * Feeds a RecyclerView a grid of picked image paths plus a trailing add tile, with at most nine
 * images. Image tiles show a delete button, and a GIF tag for paths ending in gif; the add tile
 * shows a fixed icon. Taps on the image and on the delete button go to one OnImageActionListener
 * with the row's current layout position.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;

import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.ImageViewHolder> {

    private Context context;
    private List<String> items;

    private LayoutInflater inflater;

    public UploadImageAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The add tile is counted only while fewer than nine images exist: null gives 1, 3 images
        // give 4, and 9 images give exactly 9 with no add tile.
        if (items == null) return 1;
        if(items.size() < 9)
            return items.size() + 1;
        else return items.size();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // getLayoutPosition is read at click time rather than capturing position, so after inserts
        // or deletes the reported index matches the row now shown.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });

        // The add tile is the slot right after the last image, or the only slot when items is
        // null.
        if(items == null || position == items.size()) {
            holder.image.setImageResource(R.mipmap.ic_image_add);
            // The delete button and GIF tag are hidden here and shown again below because holders
            // are recycled between the add tile and image tiles.
            holder.deleteButton.setVisibility(View.GONE);
            holder.gifTip.setVisibility(View.GONE);
            if(position == 9) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The check is case-sensitive on the end of the path, so only a lowercase "gif" shows
            // the tag.
            if (items.get(position).endsWith("gif")) {
                holder.gifTip.setVisibility(View.VISIBLE);
            } else {
                holder.gifTip.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, items.get(position), R.mipmap.empty_photo);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the item the grid's layout params
        // while leaving RecyclerView to attach it.
        View view = inflater.inflate(R.layout.item_upload_image, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image, deleteButton;
        private TextView gifTip;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            gifTip = (TextView) itemView.findViewById(R.id.tv_gif_tip);
        }
    }

    public interface OnImageActionListener {
        void onItemClick(View v, int pos);
        void onDeleteClick(View v, int pos);
    }

    private OnImageActionListener listener;

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

}
