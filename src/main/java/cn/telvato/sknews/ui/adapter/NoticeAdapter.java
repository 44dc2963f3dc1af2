/*
 * Renders one notice per RecyclerView item, using the bean's type to pick one of three layouts
 * inside the same item view. Type "1" shows a large description and a "立即更新" button. Type "2"
 * shows a title, an optional image, a shortened description and a "阅读全文" button. Type "3" shows
 * only the large description. tv_jump is registered through addOnClickListener for every type.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.NoticeSystemTipResult;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;

import java.util.Date;

public class NoticeAdapter extends BaseRecyclerAdapter<NoticeSystemTipResult.NoticeSystemTipBean,BaseViewHolder> {
    private Context context;
    private static final String TAG = "a0";

    public NoticeAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeSystemTipResult.NoticeSystemTipBean bean) {
        String datetime = bean.getAddtime();
        // addtime is treated as seconds: appending "000" turns "1500000000" into 1500000000000
        // milliseconds for Date. An empty or null value is shown as is, and a non-numeric one
        // makes Long.valueOf throw NumberFormatException.
        helper.setText(R.id.tv_time, TextUtils.isEmpty(datetime) ? datetime : DateUtil.formatTime(new Date(Long.valueOf(datetime + "000"))));
        ImageView iv_image = (ImageView) helper.getView(R.id.iv_image);
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        TextView tv_describe = (TextView) helper.getView(R.id.tv_describe);
        TextView tv_jump = (TextView) helper.getView(R.id.tv_jump);
        helper.addOnClickListener(R.id.tv_jump);
        String type = bean.getType();
        // A null type throws NullPointerException from the String switch. An unknown type only
        // logs and leaves every view's visibility and text unchanged.
        switch (type) {
            case "1":
                iv_image.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_jump.setVisibility(View.VISIBLE);
                tv_describe.setVisibility(View.VISIBLE);
                // Margins are set on the existing LayoutParams, cast to LinearLayout.LayoutParams.
                // Each type sets all four margins, so a reused item does not carry another type's
                // spacing.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_describe.getLayoutParams();
                int margin = context.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
                params.setMargins(margin, margin, margin, 0);
                tv_describe.setTextColor(context.getResources().getColor(R.color.text_black));
                // Size is given in pixels because getDimensionPixelSize has already converted the
                // dimension; passing it as sp would scale it a second time.
                tv_describe.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.text_lager));
                tv_describe.setText(bean.getContent());
                tv_jump.setText("立即更新");
                break;
            case "2":
                tv_title.setVisibility(View.VISIBLE);
                tv_describe.setVisibility(View.VISIBLE);
                tv_jump.setVisibility(View.VISIBLE);
                tv_jump.setText("阅读全文");
                tv_title.setText(bean.getTitle());
                tv_describe.setTextColor(context.getResources().getColor(R.color.text_black));
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv_describe.getLayoutParams();
                int margin2 = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
                params2.setMargins(margin2, context.getResources().getDimensionPixelSize(R.dimen.dp_10), margin2, 0);
                tv_describe.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.text_size_14));
                // The image URL is used as given, without a host prefix, and the view is hidden
                // when the URL is empty.
                if (!TextUtils.isEmpty(bean.getImgurl())) {
                    iv_image.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImageWithPlaceholder(context,iv_image, bean.getImgurl(), R.mipmap.empty_photo);
                } else {
                    iv_image.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getContent())) {
                    String shortContent;
                    // Content over 25 characters is cut to its first 25 and followed by "...", so
                    // 30 characters show as 25 plus the dots. Content of 25 or fewer characters
                    // shows in full.
                    if (bean.getContent().length() > 25) {
                        shortContent = bean.getContent().substring(0, 25);
                        shortContent = String.format("%s...", shortContent);
                        tv_describe.setText(shortContent);
                    } else {
                        tv_describe.setText(bean.getContent());
                    }
                } else {
                    tv_describe.setText("");
                }
                break;
            case "3":
                iv_image.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_jump.setVisibility(View.GONE);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tv_describe.getLayoutParams();
                int margin1 = context.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
                params1.setMargins(margin1, margin1, margin1, margin1);
                tv_describe.setTextColor(context.getResources().getColor(R.color.text_black));
                tv_describe.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.text_lager));
                tv_describe.setText(bean.getContent());
                break;
            default:
                LogUtil.logError(TAG, "返回类型有误");
                break;
        }
    }

}
