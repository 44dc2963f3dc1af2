/*
 * Binds each found WkUser to a row: a display name, and an avatar loaded through the shared
 * ImageLoader with a placeholder resource.
 */
package cn.telvato.sknews;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.wkassistant.bean.response.WkUser;

import java.util.List;

/**
 * 助手里按手机号或用户名搜到的用户：头像和用户名（没有用户名时显示昵称）
 */
public class UserListAdapter extends BaseRecyclerAdapter<WkUser, BaseViewHolder> {

    public UserListAdapter(int layoutResId, List<WkUser> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WkUser item) {
        // An empty or null username falls back to the nickname.
        String name = TextUtils.isEmpty(item.getUsername()) ? item.getNickname() : item.getUsername();
        helper.setText(R.id.tv_userName, name);
        ImageView avatarView = helper.getView(R.id.iv_user_avatar);
        ImageLoader.getInstance().loadImageWithPlaceholder(mContext, avatarView, item.getImg(), R.mipmap.ic_discover_user_avatar);
    }
}
