/*
 * Shows one live user per ListView row, with a circular avatar and a nickname normalized by
 * formatDashed. Rows are inflated once and then recycled through the holder kept in the view tag.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.LiveActivityRoomsResult;

import java.util.List;

public class LiveUserSearchAdapter extends BaseAdapter {
    private Context context;
    private List<LiveActivityRoomsResult.LiveUserLists> users;

    public LiveUserSearchAdapter(Context context, List<LiveActivityRoomsResult.LiveUserLists> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HouseHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_activity_user_list, null);
            holder = new HouseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HouseHolder) convertView.getTag();
        }

        // A null nickname reaches toCharArray in toHalfWidth and throws NullPointerException.
        holder.mUserName.setText(formatDashed(users.get(position).getNickname()));
        if (holder.mUserImg != null) {
            // The avatar loads as a circle only when img is non-null; with a null img, the view is
            // left untouched.
            if (users.get(position).getImg() != null)
                ImageLoader.getInstance().loadCircleImage(holder.mUserImg, "https://img.example/" + users.get(position).getImg(), R.mipmap.empty_photo);
        }
        return convertView;
    }

    static class HouseHolder {
        @BindView(R.id.userImg)
        ImageView mUserImg;
        @BindView(R.id.userName)
        TextView mUserName;
        HouseHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 半角转换
     */
    private static String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) { //全角空格
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms from 65281 to 65374 map to ASCII by subtracting 65248; for example,
            // 'Ａ' (65313) becomes 'A' (65). The strict bounds leave 65280 unchanged.
            if (c[i] > 65280 && c[i] < 65375) //其他全角字符
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    // Converts to half-width, drops all dashes and puts one back where the first dash was
    public static String formatDashed(String input) {
        // The index comes from the half-width text, so a full-width dash counts too. For example,
        // "12-34-56" gives index 2, becomes "123456" after removal and "12-3456" after the insert.
        // No dash precedes index i, so that index stays valid in the shorter string.
        int i = toHalfWidth(input).indexOf("-");
        String withoutDashed = toHalfWidth(input).replace("-", "");
        if (i < 0) {
            return withoutDashed;
        }
        StringBuilder builder = new StringBuilder(withoutDashed);
        builder.insert(i, "-");
        return builder.toString();
    }
}
