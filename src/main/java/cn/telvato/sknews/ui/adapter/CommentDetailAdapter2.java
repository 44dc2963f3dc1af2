/*
 * Binds a list of comment replies into RecyclerView rows that show the text, author, time, avatar,
 * a praise count with its icon, and a delete icon. The adapter does not handle user actions
 * itself. Taps on delete (after confirmation), on the row body and on the praise text are passed
 * by position to a CommentActionListener. That listener must be set through setActionListener
 * before any such tap, since it is called without a null check. The context given to the
 * constructor is used for the confirm dialog, for resources and for image loading.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.BriefCommentData;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.DateUtil;

import java.util.Date;
import java.util.List;

/** 评论回复适配器 */
public class CommentDetailAdapter2 extends RecyclerView.Adapter<CommentDetailAdapter2.CommentViewHolder> {
    private List<BriefCommentData> beans;
    private CommentActionListener actionListener;

    public CommentDetailAdapter2(Context context, List<BriefCommentData> beans, String pid) {
        this.beans = beans;
        LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return beans == null ? 0 : beans.size();
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private Context context;

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout parameters while leaving it to the RecyclerView to attach the row.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_detail, parent, false);
        CommentViewHolder holder = new CommentViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        holder.contentText.setText(beans.get(position).getContent());
        holder.usernameText.setText(beans.get(position).getUsername());
        // addtime is read as seconds, and appending "000" turns it into milliseconds for Date: for
        // example "1700" becomes "1700000". A null or non-numeric value makes Long.valueOf throw.
        String time = beans.get(position).getAddtime();
        time+="000";
        time = DateUtil.formatTime(new Date(Long.valueOf(time)));
        holder.timeText.setText(time);


        // The delete icon shows only when isDel is exactly "1". Both branches are needed because
        // recycled holders keep the visibility from their last bind.
        if("1".equals(beans.get(position).getIsDel())){
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }else{
            holder.deleteIcon.setVisibility(View.GONE);
        }
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a ConfirmDialog. Only okClick forwards the position
                // captured at bind time to the listener; cancel and dismiss do nothing.
                new ConfirmDialog(context,"", "确定删除此评论？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void okClick(int position1) {
                        actionListener.delete(position);
                    }

                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void dissmissClick() {

                    }
                });
            }
        });
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound.
                actionListener.onDetailClick(position);
            }
        });

        // The praise state, count and comment id of this row are passed on, together with its
        // position for the click callback.
        updatePraiseView(holder,beans.get(position).getIsPraise(), beans.get(position).getPraises(),beans.get(position).getCid(), position);

        ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.avatarView, beans.get(position).getUserimg(),
                R.mipmap.ic_discover_user_avatar);
    }

    /**
     * Rebuilds the praise text's click listener, count and right-hand icon on every bind, so a
     * recycled holder shows no praise state from an earlier row. The cid argument is not read
     * here.
     */
    private void updatePraiseView(CommentViewHolder holder,String isPraise, String praises,String cid, final int position) {
        holder.praiseText.setVisibility(View.VISIBLE);
        holder.praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onPraiseClick(position);
            }
        });
        // A null or empty count shows as blank text instead of keeping the previous row's count.
        if(!TextUtils.isEmpty(praises)){
            holder.praiseText.setText(praises);
        }else{
            holder.praiseText.setText("");
        }
        // Only isPraise equal to "1" selects the praised icon with gray text. Any other value,
        // including null, selects the unpraised icon with yellow text.
        if("1".equals(isPraise)){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.comment_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            holder.praiseText.setTextColor(context.getResources().getColor(R.color.text_gray));
        }else{
            Drawable drawable = context.getResources().getDrawable(R.mipmap.comment_unpraise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            holder.praiseText.setTextColor(context.getResources().getColor(R.color.text_yellow));
        }

    }

    /**
     * Looks up each child view once by id when the holder is created, so binding does not search
     * the layout again.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;
        private TextView usernameText;
        private TextView timeText;
        private TextView praiseText;
        private ImageView deleteIcon;
        private LinearLayout detailLayout;
        private CircleImageView avatarView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_comment);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            deleteIcon = (ImageView) itemView.findViewById(R.id.tv_right_three);
            praiseText = (TextView) itemView.findViewById(R.id.tv_right_two);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.comment_detail_ll);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Each callback receives the adapter position the row had when it was bound.
     */
    public interface CommentActionListener {
        void onPraiseClick(int position);

        void onDetailClick(int position);

        void delete(int position);
    }
}
