/*
 * Feeds a list view with comment rows, each drawn as one TextView that shows the commenter's
 * nickname and the comment text as styled HTML. Row views are inflated once and then reused, with
 * the TextView cached in a holder stored as the view's tag.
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
import cn.telvato.sknews.ui.bean.GetPlayComment;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<GetPlayComment.DataList> comments;

    public CommentAdapter(Context context, List<GetPlayComment.DataList> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            holder = new CommentViewHolder();
            // Inflating with a null parent means layout_ attributes on the XML root are not
            // applied relative to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_comment, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            // Storing the holder as the tag lets later calls with a recycled convertView skip
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        GetPlayComment.DataList comment = comments.get(position);
        // A null entry returns the view untouched, so a recycled row keeps whatever text it showed
        // before.
        if (comment == null) {
            return convertView;
        }
        // String.valueOf turns a null value into the text "null", and htmlEncode escapes markup
        // characters so user text cannot add tags to the string passed to Html.fromHtml; for
        // example "a<b" becomes "a&lt;b".
        String content = TextUtils.htmlEncode(String.valueOf(comment.getContext()));
        // The encoded nickname and a full-width colon go in a coloured small font, followed by the
        // content in a plain small font.
        String html_content = "<font color='#f5b219'><small>" + TextUtils.htmlEncode(String.valueOf(comment.getNickname())) + "：" + "</small></font>"
        + "<font><small>" + content + "</small></font>";
        holder.contentView.setTextSize(14);
        holder.contentView.setText(Html.fromHtml(html_content));
        return convertView;
    }

    class CommentViewHolder {
        TextView contentView;
    }
}
