/*
 * Binds each recommended image set to one grid cell. It sets the title text, sizes the image to
 * half of the screen width minus a dp_10 gap, with a height of 0.7 times that width, and loads the
 * title image through ImageLoader.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetRecommendResult;
import cn.telvato.sknews.util.ScreenUtil;

import java.util.List;

/**
 * 推荐图集列表适配器
 */

public class RecommendSetAdapter extends BaseRecyclerAdapter<ImageSetRecommendResult.ImageSetRecommend,BaseViewHolder>{

    public RecommendSetAdapter(int layoutResId, List<ImageSetRecommendResult.ImageSetRecommend>  data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageSetRecommendResult.ImageSetRecommend item) {
        String title = item.getTitle();
        String titleimg = item.getTitleimg();
        helper.setText(R.id.tv_title,title);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_image);
        // For example, a 1080px screen with dp_10 at 30px gives a width of (1080-30)/2 = 525px and
        // a height of (int)(525*0.7) = 367px.
        int appScreenWidth = (ScreenUtil.getScreenWidth(mContext)-mContext.getResources()
                .getDimensionPixelSize(R.dimen.dp_10))/2;
        // The cast requires the image's parent in the item layout to be a LinearLayout. Any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = appScreenWidth;
        params.height= (int) (appScreenWidth*0.7);
        imageView.setLayoutParams(params);
        ImageLoader.getInstance().loadImage(mContext,imageView,titleimg);
    }
}
