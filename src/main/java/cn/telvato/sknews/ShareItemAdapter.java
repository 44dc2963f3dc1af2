/*
 * Binds each ShareItem to a row view by setting its icon and title, then gives the item view equal
 * left and right margins converted from dp to pixels.
 */
package cn.telvato.sknews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 分享面板一行里的分享项：图标和文字，左右各留 itemSpacing（dp）的间距
 */
public class ShareItemAdapter extends BaseRecyclerAdapter<ShareItem, BaseViewHolder> {

    private final float itemSpacing;

    public ShareItemAdapter(int layoutResId, List<ShareItem> data, float itemSpacing) {
        super(layoutResId, data);
        this.itemSpacing = itemSpacing;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareItem item) {
        ImageView iconView = helper.getView(R.id.share_item_img);
        iconView.setImageResource(item.getIcon());
        TextView titleView = helper.getView(R.id.share_item_text);
        titleView.setText(item.getTitle());

        View itemView = helper.getItemView();
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Margins are set only when the parent supplied margin-capable layout params; otherwise
        // the item keeps its existing spacing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            // Converts dp to px using the display density and truncates the result; for example, 8
            // dp at density 2.75 gives 22 px.
            int margin = (int) (itemSpacing * itemView.getResources().getDisplayMetrics().density);
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = margin;
            // Setting the params back makes the view request a new layout, so the changed margins
            // take effect.
            itemView.setLayoutParams(lp);
        }
    }
}
