/*
 * Renders news comments in a ListView, each row a single TextView. Text before the first colon is
 * drawn in a highlight colour as a prefix, and the rest is drawn plain. Each row view is inflated
 * once, and its holder is kept in the view's tag for reuse when the list recycles views. getItem
 * returns null and getItemId returns 0, so callers cannot get comments back through them.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.GetNewsComment;
import cn.telvato.sknews.util.LogUtil;

import java.util.List;

/**
 * 新闻评论
 */
public class NewsCommentAdapter extends BaseAdapter {

    private Context context;
    private List<GetNewsComment.DataList> comments;

    public NewsCommentAdapter(Context context, List<GetNewsComment.DataList> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        if (comments == null) {
            return 0;
        }
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CommentViewHolder holder = null;
        // Only a freshly inflated view needs its TextView looked up. Recycled views carry their
        // holder in the tag.
        if(convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_comment, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        GetNewsComment.DataList comment = comments.get(i);
        // A null entry returns the view untouched, so a recycled row keeps the previous comment's
        // text.
        if(comment == null) {
            return convertView;
        }

        LogUtil.logError("NewsCommentAdapter", "评论的内容为："+comment.getContent());
        // Escapes HTML special characters so the comment's own text shows literally once it is
        // wrapped in markup and parsed by Html.fromHtml.
        String content = TextUtils.htmlEncode(comment.getContent());
        // 只在第一个冒号处拆分，评论正文中的冒号保留
        String[] cs = content.split(":", 2);
        // Example: "A:nice: yes" splits into ["A", "nice: yes"], so "A:" is shown in #f5b219 and
        // "nice: yes" in the default colour. Text with no colon is shown whole in the default
        // colour.
        String desString = cs.length < 2 ? "<font><small>"+content+"</small></font>"
                : "<font color='#f5b219'><small>"+cs[0]+":</small></font>"
                +"<font><small>"+cs[1]+"</small></font>";
        // Sets the size in sp units, and it is reapplied on every bind.
        holder.contentText.setTextSize(14);
        holder.contentText.setText(Html.fromHtml(desString));

        return convertView;
    }

    class CommentViewHolder{
        TextView contentText;
    }
}
