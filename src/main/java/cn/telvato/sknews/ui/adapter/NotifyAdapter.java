package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.SendMessageList;
import cn.telvato.sknews.util.DateUtil;

/**
 * 通知adapter
 */

public class NotifyAdapter extends BaseRecyclerAdapter<SendMessageList.ListBean, BaseViewHolder> {

    private Context context;

    public NotifyAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, SendMessageList.ListBean item) {
        ImageLoader.getInstance().loadImageWithPlaceholder(context,
                (ImageView) helper.getView(R.id.notify_img), item.getImgurl(), R.mipmap.ic_discover_user_avatar);
        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.notify_title, item.getNickname());
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setText(R.id.notify_content, item.getContent());
        }
        if (!TextUtils.isEmpty(item.getAddtime())) {
            helper.setText(R.id.notify_time, " | " + DateUtil.formatTime(DateUtil.toTimestamp(item.getAddtime())));
        }
        if (Integer.parseInt(item.getCount()) > 0) {
            helper.getView(R.id.notify_circle).setVisibility(View.VISIBLE);
            helper.setText(R.id.notify_circle, item.getCount());
        } else {
            helper.getView(R.id.notify_circle).setVisibility(View.GONE);
        }
    }
}
