/*
 * Supplies one inflated label TextView per string for the custom FlowLayout, taking each label's
 * text from the list given to the constructor.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.widget.flowLayout.FlowLayout;
import cn.telvato.sknews.ui.widget.flowLayout.TagAdapter;

import java.util.List;

public class LabelTagAdapter extends TagAdapter<String> {

    List<String> tags;
    Context context;

    public LabelTagAdapter(Context context, List<String> datas) {
        super(datas);
        tags = datas;
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_news_list_label_tv, null, false);
        // The text is read from the constructor's list by position; the item argument s is not
        // used.
        tv.setText(tags.get(position));
        return tv;
    }
}
