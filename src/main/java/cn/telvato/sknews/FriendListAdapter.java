/*
 * Binds a friend list in which view type 1 is a header row and type 2 is a single friend row, each
 * inflated from its own layout. The header shows a fixed avatar and a red badge with the count of
 * new friends. A friend row shows the username and loads the portrait into its avatar view.
 */
package cn.telvato.sknews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.wkassistant.bean.response.FriendListBean;
import cn.telvato.wkassistant.utils.ImageLoaderUtils;

import java.util.List;

public class FriendListAdapter extends MultiItemAdapter<FriendListBean, BaseViewHolder> {

    public FriendListAdapter(List<FriendListBean> data) {
        super(data);
        // These two numbers are the only cases convert handles; an item whose view type is neither
        // is left unbound.
        addItemType(1, R.layout.item_friend_header);
        addItemType(2, R.layout.item_friend);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, FriendListBean friendListBean) {
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                // 头布局
                baseViewHolder.setImageResource(R.id.iv_user_avatar, R.mipmap.ic_discover_user_avatar);
                final TextView tvSmallRedPrompt = (TextView) baseViewHolder.getView(R.id.tv_small_red_prompt);
                final int newFriend = friendListBean.getNewFriend();
                // Zero or negative counts hide the badge with GONE, so it takes no space; a count
                // of 3 shows "3".
                if (newFriend >= 1) {
                    tvSmallRedPrompt.setVisibility(View.VISIBLE);
                    tvSmallRedPrompt.setText(String.valueOf(newFriend));
                } else {
                    tvSmallRedPrompt.setVisibility(View.GONE);
                }
                break;
            case 2:
                baseViewHolder.setText(R.id.tv_userName, friendListBean.getUsername());
                final ImageView ivUserAvatar = (ImageView) baseViewHolder.getView(R.id.iv_user_avatar);
                ImageLoaderUtils.getInstance().loadImage(ivUserAvatar, friendListBean.getPortrait());
                break;
        }
    }
}
