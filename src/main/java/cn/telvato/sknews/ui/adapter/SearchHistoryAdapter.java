/*
 * Shows saved search history entries as one title per row in a ListView, reusing row views through
 * a holder kept in the view tag.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    Context context;
    List<SearchHistory> items;

    public SearchHistoryAdapter(Context context, List<SearchHistory> items) {

        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        SearchHistoryHolder mHolder;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search, null);
            mHolder = new SearchHistoryHolder();
            mHolder.title = view.findViewById(R.id.title);
            view.setTag(mHolder);
        } else {
            mHolder = (SearchHistoryHolder) view.getTag();
        }

        mHolder.title.setText(items.get(i).getTitle());

        return view;

    }

    class SearchHistoryHolder {
        private TextView title;


    }
}
