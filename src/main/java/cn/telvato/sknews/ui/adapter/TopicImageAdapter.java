/*
 * Shows a grid of image or video thumbnails from a list of URL strings in a RecyclerView, and each
 * cell has a delete button that reports its position to a DeleteListener. mode chooses the
 * overlay. With 1, every cell shows a video icon. With any other value, the video icon is hidden
 * and a GIF label appears on entries whose string ends in "gif". setMode only stores the value, so
 * rows already bound keep their overlay until they are bound again.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.util.LogUtil;

import java.util.List;

/** 话题主页图片网格适配器 */
public class TopicImageAdapter extends RecyclerView.Adapter<TopicImageAdapter.ImageViewHolder> {
    private List<String> images;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The default of 2 is always replaced by the constructor's argument.
     */
    private int mode = 2;
    DeleteListener deleteListener;
    public TopicImageAdapter(Context context, List<String> images,int mode) {
        this.images = images;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        this.context = context;
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_image_add,options);
    }

    public void setDeleteListener(DeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return images == null ? 0 : images.size();
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_grid_topic_main,null);
        return new ImageViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // The delete button shows on every cell, whatever the mode.
        holder.deleteButton.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.imageView, images.get(position),R.mipmap.empty_photo);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. deleteListener must be set before a
                // tap, because it is called without a null check.
                deleteListener.delete(position);
            }
        });
        if (mode == 1) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.gifLabel.setVisibility(View.GONE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            // The check is a case-sensitive suffix test, so an entry ending in "GIF" shows no
            // label.
            if (images.get(position).endsWith("gif")) {
                holder.gifLabel.setVisibility(View.VISIBLE);
            } else {
                holder.gifLabel.setVisibility(View.GONE);
            }
            LogUtil.logInfoChunked("照片",images.get(position));
            // Outside video mode, the same URL is logged and then loaded again through loadImage,
            // this time without a placeholder.
            ImageLoader.getInstance().loadImage(context, holder.imageView, images.get(position));
            holder.videoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the image, delete button, GIF label and video icon, each looked up once by id.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteButton;
        private TextView gifLabel;
        private ImageView videoIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
            videoIcon = (ImageView) itemView.findViewById(R.id.video);
            gifLabel = (TextView) itemView.findViewById(R.id.gif);
        }
    }
    public interface DeleteListener {
        public void delete(int position);
    }
}
