/*
 * Adapter for the user's own channel list; it adds nothing to ChannelAdapter and passes the
 * context and channels straight through.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;

import cn.telvato.sknews.ui.bean.ChannelItem;

import java.util.List;

/**
 * 频道管理中"我的频道"的 adapter，与 ChannelAdapter 是同一个东西
 */
public class UserChannelAdapter extends ChannelAdapter {

    public UserChannelAdapter(Context context, List<ChannelItem> channels) {
        super(context, channels);
    }
}
