/*
 * Binds each awakening-apprentice entry (avatar, name, reward) into a row of the shared recycler
 * base adapter, and styles the right-hand button by the type passed at construction. The type is
 * fixed for the adapter's life, so every row in one list shows the same button label and
 * background. Taps on that button reach the host through the base adapter's child-click mechanism,
 * which convert registers.
 */
package cn.telvato.sknews.ui.adapter;

import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.AwakeApprenticeResult;
import cn.telvato.sknews.ui.widget.CircleImageView;

import java.util.List;

public class AwakeApprenticeAdapter extends BaseRecyclerAdapter<AwakeApprenticeResult.DataBean.AwakeBean, BaseViewHolder>{
    /**
     * Read in convert, where 1, 2 and 3 each pick a label and background. Any other value leaves
     * the button with whatever text and background the layout or a recycled row last gave it.
     */
    public int type;
    /**
     * @param type 用来区分其它界面
     */
    public AwakeApprenticeAdapter(int type ,int layoutResId, List<AwakeApprenticeResult.DataBean.AwakeBean> data) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AwakeApprenticeResult.DataBean.AwakeBean item) {
        //加载用户头像
        String userImgUrl = item.getImg();
        String userName = item.getName();
        String reward = item.getReward();
        CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().loadImageWithPlaceholder(mContext, circleImageView, userImgUrl, R.mipmap.ic_discover_user_avatar);
        helper.setText(R.id.tv_user_name,userName);
        // The reward gets a plus prefix, e.g. reward "5" shows as "+5".
        helper.setText(R.id.tv_awake_reward,"+"+reward);
        TextView tv_right = (TextView) helper.getView(R.id.tv_right);
        // Registered for every type, so rows in the "awaking" state (type 2) still report clicks
        // and the receiver decides what to do.
        helper.addOnClickListener(R.id.tv_right);
        switch (type) {
            case 1:
                tv_right.setText(R.string.awake_apprentice_receive_reward);
                tv_right.setBackground(mContext.getResources().getDrawable(R.drawable.selector_corner_stroke_slide_orange)) ;
                break;
            case 2:
                tv_right.setText(mContext.getString(R.string.awake_apprentice_awaking));
                tv_right.setBackground(mContext.getResources().getDrawable(R.drawable.shape_slide_orange_shallow)) ;
                break;
            case 3:
                tv_right.setText(mContext.getString(R.string.awake_apprentice_go_awake));
                tv_right.setBackground(mContext.getResources().getDrawable(R.drawable.selector_corner_stroke_slide_orange)) ;
                break;
        }
    }
}
