/*
 * Shows the saved search history as a list under an inflated header that holds a clear button.
 * onCreate fills historyList from ChannelCache and builds the adapter on it, so it must run before
 * initView, which reads both along with the inflater. Tapping an entry hands its title to the
 * hosting activity, which must be a SearchActivity. Tapping clear wipes both the store and the
 * list, and tapping the background hides the keyboard.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvato.sknews.ChannelCache;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.SearchActivity;
import cn.telvato.sknews.ui.adapter.SearchHistoryAdapter;
import cn.telvato.sknews.ui.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener{


	private LinearLayout historyRoot;
	private TextView clearButton;
	private SearchHistoryAdapter historyAdapter;
	private List<SearchHistory> historyList;
	private ListView listView;
	private LayoutInflater inflater;
	private LinearLayout historyLayout;

	/**
	 * Adds the header before initView calls setAdapter, as older ListView versions require; the
	 * history section is visible only when entries were loaded.
	 */
	private void initHeader() {
		View view = inflater.inflate(R.layout.header_search, null);
		listView.addHeaderView(view);
		clearButton = (TextView) view.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(this);
		historyLayout = (LinearLayout) view.findViewById(R.id.history_ll);
		if (historyList.size()>0){
			historyLayout.setVisibility(View.VISIBLE);
		}else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Packs the given title into the arguments bundle under the key "title".
	 */
	public static SearchFragment newInstance(String title) {
		Bundle args = new Bundle();
		args.putString("title",title);
		SearchFragment f = new SearchFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_history;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		
		
		listView = (ListView) view.findViewById(R.id.search_listview);
		
		initHeader();
		listView.setOnItemClickListener(new SearchItemClickListener());
		listView.setAdapter(historyAdapter);
		
		historyRoot = (LinearLayout) view.findViewById(R.id.search_history_root);
		historyRoot.setOnClickListener(this);
	}

	@Override
	public void requestData(boolean requestCache) {
		
	}

	@Override
	public void setData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.search_clear:
			// Clears the stored history, then empties the same list object the adapter was built
			// with and refreshes it, so the screen and the store agree.
			ChannelCache.getInstance(context).clearSearchHistory();
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			historyLayout.setVisibility(View.GONE);
			break;
		case R.id.search_history_root:
			// A tap outside the list hides the soft keyboard, using the root view's window token.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(historyRoot.getWindowToken(), 0);
			break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created and filled here, before any view exists, so initHeader can test its
		// size.
		historyList = new ArrayList<SearchHistory>();
		inflater = LayoutInflater.from(context);
		historyList.addAll(ChannelCache.getInstance(context).getSearchHistory());
		historyAdapter = new SearchHistoryAdapter(context,historyList);
	}

	class SearchItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// position 0 is the list header
			if (position < 1){
				return;
			}
			((SearchActivity)getActivity()).setSearchText(historyList.get(position-1).getTitle());
			((SearchActivity)getActivity()).search(historyList.get(position-1).getTitle(),0);
		}
	}
}
