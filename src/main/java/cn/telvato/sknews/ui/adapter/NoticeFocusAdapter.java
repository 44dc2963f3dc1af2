/*
 * Binds follow notifications: the follower's name, avatar and formatted time, plus a right-hand
 * button showing whether the user already follows back. The button's click is registered with the
 * helper so the adapter's child-click listener receives it. The button's look is set entirely from
 * isFocus.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.NoticeFocusResult;
import cn.telvato.sknews.util.DateUtil;

import java.util.Date;

public class NoticeFocusAdapter extends BaseRecyclerAdapter<NoticeFocusResult.NoticeFocus, BaseViewHolder> {

    private Context context;

    public NoticeFocusAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeFocusResult.NoticeFocus item) {

        String addtime = item.getAddtime();
        String isFocus = item.getIsFocus();
        // Seconds are turned into milliseconds by appending "000" before formatting. A non-numeric
        // value throws NumberFormatException.
        if (addtime != null)
            addtime = DateUtil.formatTime(new Date(Long.valueOf(addtime + "000")));
        String username = item.getUsername();
        String userimg = item.getUserimg();

        helper.setText(R.id.item_tv_username, username);
        helper.setText(R.id.item_tv_time, addtime);
        helper.addOnClickListener(R.id.item_tv_right);
        //加载头像
        ImageView iv_Image = (ImageView) helper.getView(R.id.info_iv_avatar);
        ImageLoader.getInstance().loadImageWithPlaceholder(context, iv_Image, userimg, R.mipmap.ic_discover_user_avatar);
        TextView tv_right = (TextView) helper.getView(R.id.item_tv_right);

        // "1" gives a grey outlined "已关注" and "0" gives an orange filled "+关注". Any other value
        // leaves the button as the recycled row had it.
        if ("1".equals(isFocus)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("已关注");
            tv_right.setTextColor(context.getResources().getColor(R.color.text_gray));
            tv_right.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
        } else if ("0".equals(isFocus)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("+关注");
            tv_right.setTextColor(context.getResources().getColor(R.color.orange));
            tv_right.setBackgroundResource(R.drawable.shape_corner_orange);
        }
    }

}
