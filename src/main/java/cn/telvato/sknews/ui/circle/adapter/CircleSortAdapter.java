/*
 * Draws circle category rows for two screens, chosen by the page key passed to the constructor.
 * The all-categories page shows text-only rows whose colours follow each CircleSort's selected
 * flag. The choose-category page shows the category image beside larger black text. In either case
 * the category name is set last.
 */
package cn.telvato.sknews.ui.circle.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.circle.bean.CircleSort;

import java.util.List;

/**
 * 圈子 - 全部圈子 - 逻辑实现
 * 圈子 - 选择圈子 - 逻辑实现
 */
public class CircleSortAdapter extends BaseRecyclerAdapter<CircleSort, BaseViewHolder> {
    private Context mContext;
    /**
     * Page keys are compared against mPageType, ignoring case; any other value leaves the row
     * unstyled apart from its name.
     */
    public static final String COME_CIRCLE_CHOICE_SORT_PAGE = "CircleChoiceSortFragment";
    public static final String COME_CIRCLE_ALL_SORT_PAGE = "CircleAllSortActivity";

    private String mPageType;

    /**
     * cameFrom must not be null, because convert calls equalsIgnoreCase on it for every row.
     */
    public CircleSortAdapter(Context context, String cameFrom, int layoutResId, List<CircleSort> data) {
        super(layoutResId, data);
        this.mContext = context;
        mPageType = cameFrom;
    }


    @Override
    protected void convert(BaseViewHolder holder, CircleSort circleSort) {
        if (circleSort != null) {
            String name = circleSort.getName();
            String path = circleSort.getPath();
            boolean isSelected = circleSort.getSelected();

            ImageView imgSort = (ImageView) holder.getView(R.id.iv_circle_sort_pic);
            TextView tvSort = (TextView) holder.getView(R.id.tv_circle_sort_name);
            LinearLayout linearRoot = (LinearLayout) holder.getView(R.id.linear_root_sort);

            int dp8 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
            int dp16 = mContext.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
            int sp16 = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_16);
            int sp14 = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_14);

            // All-categories style: left padding dp8, vertical padding dp16, no image, and text at
            // the 14 size. The grey colour set first is then overwritten: a selected category gets
            // white text on orange, an unselected one grey text on white.
            if (mPageType.equalsIgnoreCase(COME_CIRCLE_ALL_SORT_PAGE)) {
                linearRoot.setPadding(dp8, dp16, 0, dp16);
                imgSort.setVisibility(View.GONE);
                tvSort.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                tvSort.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14);

                if (isSelected) {
                    tvSort.setTextColor(mContext.getResources().getColor(R.color.text_white));
                    linearRoot.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
                } else {
                    tvSort.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                    linearRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }

            } else if (mPageType.equalsIgnoreCase(COME_CIRCLE_CHOICE_SORT_PAGE)) {
                // Choose-category style: the image is loaded from path, the text is black at the
                // 16 size, and padding is vertical only.
                imgSort.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(mContext, imgSort, path);


                tvSort.setTextColor(mContext.getResources().getColor(R.color.text_black));
                tvSort.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp16);

                linearRoot.setPadding(0, dp16, 0, dp16);
            }

            tvSort.setText(name);
        }
    }
}
