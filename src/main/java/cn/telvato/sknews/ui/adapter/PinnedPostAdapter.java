/*
 * Shows each post group as a list row made of a title and a non-scrolling image grid, for a list
 * whose top group title stays pinned. On every scroll the adapter passes the first visible index
 * to PinnedHeaderListView.configureHeaderView. configurePinnedHeader writes that group's title
 * into the floating header view and records the position as pinnedPosition. getView hides the
 * in-row title of the pinned row so the title does not show twice. A change of pinnedPosition
 * triggers a refresh so that visible rows check this again. Taps on grid images go to
 * gridItemListener.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.UserInfoBg;
import cn.telvato.sknews.ui.widget.NoScrollGridView;
import cn.telvato.sknews.ui.widget.PinnedHeaderListView;

import java.util.List;

/**
 * 按分组展示图片的Adapter，分组标题可悬停
 */
public class PinnedPostAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private List<UserInfoBg.PostlistEntity> posts;
    /**
     * Starts at 0, so the first row's own title is hidden before any header has been configured.
     */
    private int pinnedPosition = 0;
    private Context context;
    public GridItemClickListener gridItemListener;

    public PinnedPostAdapter(Context context, LayoutInflater inflater, List<UserInfoBg.PostlistEntity> posts) {
        this.inflater = inflater;
        this.context = context;
        this.posts = posts;
    }

    public void setGridItemListener(GridItemClickListener gridItemListener){
        this.gridItemListener = gridItemListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return posts == null ? 0 : posts.size();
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
    public int getPinnedHeaderState(int position) {
        // Returns the same header state for every position.
        return 2;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        // Refreshes only when the pinned group changes, so repeated calls for the same group while
        // scrolling do not rebind every row.
        if (pinnedPosition != position) {
            this.notifyDataSetChanged();
        }
        ((TextView) header.findViewById(R.id.header_text)).setText(posts.get(position).getType());
        pinnedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_pinned, null);
        }

        // Every bind, including one on a recycled row, resets both the grid contents and the
        // title.
        TextView header = (TextView) convertView.findViewById(R.id.header);
        NoScrollGridView gridGridView = (NoScrollGridView) convertView.findViewById(R.id.pinned_gridview);
        UserInfoBg.PostlistEntity entity = posts.get(position);
        List<String> images = entity.getList();
        bindGrid(gridGridView, images);

        header.setText(entity.getType());

        if (pinnedPosition == position) {
            // INVISIBLE keeps the title's space, so the row height stays the same whether its
            // title is hidden or shown.
            header.setVisibility(View.INVISIBLE);
        } else {
            header.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView gets the header update; other list views are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Each bind creates a new grid adapter. The click listener closes over this row's image list,
     * so a tapped index maps to that row's URL. gridItemListener must be set first, since it is
     * called without a null check.
     */
    private void bindGrid(NoScrollGridView gridView, final List<String> images){
        gridView.setAdapter(new PinnedGridAdapter(context, images));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridItemListener.onGridItemClick(position, images.get(position));
            }
        });
    }

    public interface GridItemClickListener{
        public void onGridItemClick(int positio, String urln);
    }
}
