/*
 * Lists company search results in a ListView adapter, with a logo, name, introduction and a follow
 * toggle label in each row. Rows reuse their views through a holder stored as the view tag. A tap
 * on the label is passed to the listener with the row position and the label view, so the caller
 * can change the label after acting.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.CheckInCompany;
import cn.telvato.sknews.ui.widget.CircleImageView;

import java.util.List;

public class SearchHeaderResultAdapter extends BaseAdapter {

    private Context context;
    private List<CheckInCompany> companies;
    private LayoutInflater inflater;
    public OnItemClickListener listener;

    public SearchHeaderResultAdapter(Context context, List<CheckInCompany> companies) {

        this.context = context;
        this.companies = companies;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null company list is treated as empty.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HeaderResultHolder mHolder;

        // First use inflates the row and caches its views in the tag; recycled rows read the
        // cached holder back.
        if (convertView == null) {

            mHolder = new HeaderResultHolder();
            convertView = inflater.inflate(R.layout.item_search_header_result, null);
            mHolder.image = convertView.findViewById(R.id.header_result_image);
            mHolder.name = convertView.findViewById(R.id.header_result_name);
            mHolder.content = convertView.findViewById(R.id.header_result_content);
            mHolder.attention = convertView.findViewById(R.id.header_result_attention);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HeaderResultHolder) convertView.getTag();
        }

        //头像
        ImageLoader.getInstance().loadImageWithPlaceholder(context, mHolder.image, companies.get(position).getLogo(), R.mipmap.ic_launcher);
        //名称
        mHolder.name.setText(companies.get(position).getName());
        //介绍
        mHolder.content.setText(companies.get(position).getJianjie());
        //关注状态
        if ("0".equalsIgnoreCase("" + companies.get(position).getIsugc())) {
            // isugc is concatenated with "" first, so a number or a string compares the same way.
            // Only "0" gives "关注"; any other value, including null (which becomes "null"), gives
            // "取消".
            mHolder.attention.setText("关注");
        } else {
            mHolder.attention.setText("取消");
        }

        // A new listener is set on each getView, so a recycled row reports its current position.
        // setListener must be called before any tap, since onClick uses listener directly.
        mHolder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, mHolder.attention);
            }
        });

        return convertView;
    }

    class HeaderResultHolder {
        private CircleImageView image;
        private TextView name;
        private TextView content;
        private TextView attention;

    }

    public interface OnItemClickListener {
        public void onItemClick(int position, TextView textView);
    }
}
