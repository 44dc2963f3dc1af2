/*
 * Lists companies in a ListView with logo, name and intro, plus an optional follow button whose
 * label reflects the company's isugc flag. Rows are recycled through a holder stored in the view's
 * tag. A tap on the button is passed to the OnFollowClickListener with the row position and the
 * button itself, so the listener can change the label. The adapter never changes the flag or the
 * list. setOnFollowClickListener must be called before the button can be tapped, because the click
 * handler calls the listener without a null check.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.CheckInCompany;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.http.Glide.ImageLoader;

import java.util.List;

/**
 *
 *商家入驻等Adpater
 */

public class CheckInAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CheckInCompany> companies;
	/**
	 * Fixed at construction. When false, the button is hidden but its label and click handler are
	 * still bound.
	 */
	private boolean showFollow;
	public OnFollowClickListener listener;

	public CheckInAdapter(Context context, List<CheckInCompany> companies ,boolean showFollow) {
		this.context = context;
		this.showFollow = showFollow;
		this.companies = companies;
		inflater = LayoutInflater.from(context);
	}

	public void setOnFollowClickListener(OnFollowClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return companies == null ? 0 : companies.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		CheckInViewHolder viewHolder = null;
		// Only a new row inflates the layout and looks up the four child views; a recycled row
		// reuses the holder from its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_check_in, null);
			viewHolder = new CheckInViewHolder();
			viewHolder.avatar = (CircleImageView) view.findViewById(R.id.item_checkin_image);
			viewHolder.titleText = (TextView) view.findViewById(R.id.item_checkin_title);
			viewHolder.contentText = (TextView) view.findViewById(R.id.item_checkin_content);
			viewHolder.attentionText = (TextView) view.findViewById(R.id.item_checkin_attention);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CheckInViewHolder) view.getTag();
		}
		//加载头像
		ImageLoader.getInstance().loadImageWithPlaceholder(context,viewHolder.avatar,companies.get(position).getLogo(),R.mipmap.ic_ugc_avatar_default);
		viewHolder.titleText.setText(companies.get(position).getName());
		viewHolder.contentText.setText(companies.get(position).getJianjie());

		if (showFollow) {
			viewHolder.attentionText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.attentionText.setVisibility(View.GONE);
		}
		// Prepending "" lets isugc be compared as text whatever its type. "0" shows 关注, and any
		// other value, including null (which becomes "null"), shows 取消.
		if ("0".equalsIgnoreCase("" + companies.get(position).getIsugc())) {
			viewHolder.attentionText.setText("关注");
		} else {
			viewHolder.attentionText.setText("取消");
		}
		// The handler is replaced on each bind, so it reports this row's current position rather
		// than the one a recycled view had before.
		final CheckInViewHolder holderRef = viewHolder;
		viewHolder.attentionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFollowClick(position, holderRef.attentionText);
			}
		});
		return view;
	}



	private class CheckInViewHolder{
		private CircleImageView avatar;
		private TextView titleText;
		private TextView contentText;
		private TextView attentionText;
	}

	public interface OnFollowClickListener {
		void onFollowClick(int position, TextView attentionBtn);
	}
}
