/*
 * Backs a channel-management GridView with a mutable list of ChannelItem titles. Two display rules
 * blank a cell's text without removing the cell: the cell at selectedPosition, and the last cell
 * while isVisible is false. Callers mark a cell with setSelectedPosition and later delete it with
 * removeSelectedItem, which resets the selection to -1.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.ChannelItem;

import java.util.List;

/**
 *
 * 频道管理 频道 gridview 的adapter
 *
 */
public class ChannelAdapter extends BaseAdapter {

	/** 是否可见 */
	boolean isVisible = true;
	// 要删除的position
	public int selectedPosition = -1;
	public List<ChannelItem> channels;
	private Context context;
	private TextView itemText;



	public ChannelAdapter(Context context, List<ChannelItem> channels) {
		this.context = context;
		this.channels = channels;
	}
	 public List<ChannelItem> getChannels() {
		return channels;
	}

	public int getCount() {
		return (channels == null) ? 0 : channels.size();
	}

	public ChannelItem getItem(int position) {
		if(channels == null || channels.size() == 0){
			return null;
		}

		return channels.get(position);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item_other, null);
		itemText = (TextView) view.findViewById(R.id.text_item);
		ChannelItem channel = getItem(position);
		itemText.setText(channel.getTitle());


		// With isVisible false the last cell keeps its slot but shows no text; for 5 channels,
		// position 4 is blank.
		if (!isVisible && (position == -1 + channels.size())) {
			itemText.setText("");
		}
		if(selectedPosition == position){
			itemText.setText("");
		}
		return view;

	}



	/** 添加频道列表 */

	public void addItem(int position,ChannelItem channel) {
		channels.add(position,channel);
		notifyDataSetChanged();
	}


	/** 设置频道列表 */
	public void setChannels(List<ChannelItem> channels) {
		// Unlike addItem and removeSelectedItem, this does not call notifyDataSetChanged, so the
		// grid shows the new list only after the caller refreshes it.
		this.channels = channels;
	}



	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void removeSelectedItem() {
		// Requires a valid selection; with selectedPosition still -1, List.remove throws
		// IndexOutOfBoundsException.
		this.channels.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

}
