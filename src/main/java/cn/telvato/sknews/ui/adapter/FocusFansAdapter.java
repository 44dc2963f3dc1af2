/*
 * Binds follower and followed user entries into recycler rows, showing each user's name,
 * introduction and avatar, plus a focus button whose text and colours come from is_guanzhu. Taps
 * on the button and the avatar are registered with the base adapter as child clicks, so the
 * hosting screen handles them. The signed-in user's uid from UserManager decides whether the
 * button is hidden for a row.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.FocusFansResult;
import cn.telvato.sknews.ui.widget.CircleImageView;

import java.util.List;

public class FocusFansAdapter extends BaseRecyclerAdapter<FocusFansResult.FocusFansBean, BaseViewHolder> {

    private Context context;

    public FocusFansAdapter(Context context, int layoutResId, List<FocusFansResult.FocusFansBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FocusFansResult.FocusFansBean s) {
        // A null bean skips all binding, leaving a recycled row as it was.
        if (s != null) {
            String is_guanzhu = s.getIs_guanzhu();
            String introduction = s.getIntroduction();
            String nickname = s.getNickname();
            String imageUrl = s.getImg();
            helper.setText(R.id.tv_username, nickname);
            helper.setText(R.id.tv_describe, introduction);
            // Only these two child views report clicks; the rest of the row does not.
            helper.addOnClickListener(R.id.tv_is_focus);
            helper.addOnClickListener(R.id.iv_avatar);
            CircleImageView iv_avatar = (CircleImageView) helper.getView(R.id.iv_avatar);
            ImageLoader.getInstance().loadImageWithPlaceholder(context,
                    iv_avatar,
                    imageUrl,
                    R.mipmap.ic_discover_user_avatar);
            TextView tv_is_focus = (TextView) helper.getView(R.id.tv_is_focus);
            // The current user is looked up again on every bind.
            String uid = UserManager.getUserInfo(context).getUid();
            // The entry for the signed-in user hides the button, since a user cannot follow
            // themselves.
            if (s.getUid().equals(uid)) {
                tv_is_focus.setVisibility(View.GONE);
            } else {
                // "2" selects the gray outlined followed style and "1" the orange follow style;
                // any other value, null included, leaves the button as the row last showed it.
                if ("2".equals(is_guanzhu)) {
                    tv_is_focus.setVisibility(View.VISIBLE);
                    tv_is_focus.setText("已关注");
                    tv_is_focus.setTextColor(context.getResources().getColor(R.color.text_gray));
                    tv_is_focus.setBackgroundResource(R.drawable.shape_corner_stroke_gray);

                } else if ("1".equals(is_guanzhu)) {
                    tv_is_focus.setVisibility(View.VISIBLE);
                    tv_is_focus.setText("+ 关注");
                    tv_is_focus.setTextColor(context.getResources().getColor(R.color.orange));
                    tv_is_focus.setBackgroundResource(R.drawable.shape_corner_orange);
                }
            }

        }
    }
}
