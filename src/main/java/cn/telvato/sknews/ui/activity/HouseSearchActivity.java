/*
 * Drives a house-listing search screen: a keyword box plus five filter buttons (area, brand,
 * price, room count and a multi-group tag panel). Each button opens a drop-down over a dimming
 * overlay. Choices flow into performSearch, which packs the keyword, popup selections and tag sets
 * into a Bundle and swaps in a new SearchHouseFragment. onCreate binds views and builds the static
 * option lists, then requests the brand list over HTTP; the popups are created only in that
 * request's callbacks, so filter clicks do nothing until then. Tag choices live in six per-group
 * sets plus one combined set, and the two are always updated together.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.telvato.sknews.ChannelCache;
import cn.telvato.sknews.FilterItem;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.adapter.BaseListAdapter;
import cn.telvato.sknews.ui.bean.SpecGroupBean;
import cn.telvato.sknews.ui.fragment.SearchHouseFragment;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.ui.widget.FlowLayout;
import cn.telvato.sknews.util.FilterPopup;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.qiniu.android.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * The activity is its own click listener, so one onClick switch serves the filter buttons, the
 * overlay, back, the map button and the tag panel's confirm and reset buttons.
 */
public class HouseSearchActivity extends BaseFragmentActivity
				implements View.OnClickListener {
	private ConstraintLayout navBar;
	private TextView addressText; //地址的显示文本View
	private TextView moreButton; //更多
	private TextView productButton;
	private TextView priceButton;
	private TextView roomButton;
	/**
	 * Overlay that fades in behind an open drop-down. Clicking it dismisses every popup, and each
	 * popup's dismiss listener hides it again.
	 */
	private View mainDarkView;

	/**
	 * Looked up by id in initView rather than injected. Its IME search action copies the text into
	 * keyword and runs performSearch.
	 */
	ClearEditText searchEdit;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;

	/**
	 * These three lists are filled once by initFilterItems and handed to FilterPopup constructors
	 * in initPopups, so they must be populated before initPopups runs.
	 */
	private List<FilterItem> roomOptions = new ArrayList<>();
	private List<FilterItem> priceItems = new ArrayList<>();
	private List<FilterItem> addressItems = new ArrayList<>();

	/**
	 * Replaced by the parsed HTTP response in loadProductList. A parse error or empty response
	 * ends as an empty list, so the brand popup is still built.
	 */
	private List<FilterItem> productItems = new ArrayList<>();
	/**
	 * Holds six groups whose order matters: the tag click handler maps row position 0 to 5 onto
	 * the matching per-group selection set.
	 */
	private List<SpecGroupBean> specGroups = new ArrayList<>(); //规格
	private ListView specListView;

	/**
	 * Created once, on the first initSpecList call; later calls only refresh it.
	 */
	private BaseListAdapter<SpecGroupBean> specAdapter;

	/**
	 * Unlike the other four filters this is a plain PopupWindow, so onClick checks it with
	 * isShowing() directly instead of through a popupWindow field.
	 */
	private PopupWindow specPopup;
	private TextView confirmButton;
	private TextView resetButton;

	private FilterPopup addressPopup;


	/**
	 * Holds the results fragment built by the latest performSearch call; each search replaces it.
	 */
	private SearchHouseFragment currentFragment;

	/**
	 * Injected by ButterKnife.bind in onCreate. initListeners attaches its click listener, so that
	 * call must come after bind.
	 */
	@BindView(R.id.back)
	ImageView mBack;

	/**
	 * Both of these views are hidden at the start of every performSearch.
	 */
	@BindView(R.id.searchtext)
	TextView searchtext;
	@BindView(R.id.searchtextt)
	ImageView searchtextt;

	/**
	 * 品牌类别
	 */
	private FilterPopup productPopup;

	/**
	 * 单价
	 */
	private FilterPopup pricePopup;

	/**
	 * 房间类型
	 */
	private FilterPopup roomPopup;

	/**
	 * 地图按钮
	 */
	@BindView(R.id.goMap)
	TextView goMap;



	// 临时存储保存数据
	private List<SpecGroupBean> savedSpecGroups = new ArrayList<>();

	// 选中的规格数据
	Set<String> selectedSpecs = new HashSet<>();


	// 物业类型
	Set<String> selectedPropertyTypes = new HashSet<>();
	// 楼盘面积
	Set<String> selectedFloorAreas = new HashSet<>();
	// 销售状态
	Set<String> selectedSalesStatus = new HashSet<>();
	// 开盘时间
	Set<String> selectedOpeningTimes = new HashSet<>();
	// 装修
	Set<String> selectedRenovations = new HashSet<>();
	// 楼盘特色
	Set<String> selectedFeatures = new HashSet<>();

	// 当前点击的规格分组对应的选中集合
	Set<String> currentSelection = new HashSet<>();

	/**
	 * Area label from the address popup. It stays null until a pick is confirmed there, and only
	 * then is it sent as "area".
	 */
	private String area;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_house_search;
	}

	/**
	 * Wraps the incoming context so that only AUDIO_SERVICE lookups are redirected; every other
	 * service name goes to the wrapped context unchanged.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		// 音频服务改从 ApplicationContext 获取
		super.attachBaseContext(new ContextWrapper(newBase) {
			@Override
			public Object getSystemService(String name) {
				// Putting the constant first as the receiver means a null name reaches super
				// instead of throwing here.
				if (Context.AUDIO_SERVICE.equals(name)) {
					return getApplicationContext().getSystemService(name);
				}
				return super.getSystemService(name);
			}
		});
	}

	/**
	 * Starts as "" so performSearch can call trim() on it even if no search action has happened
	 * yet. Only the IME search action changes it.
	 */
	private String keyword = "";
	/**
	 * Only the search box is wired here; the filter bar views are looked up in initViews.
	 */
	@Override
	protected void initView() {
		searchEdit = (ClearEditText) findViewById(R.id.search);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed. Returning false for other actions
				// leaves them to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = readText(searchEdit);
					performSearch();
					return true;
				}
				return false;
			}
		});
	}



	/**
	 * Each filter case first dismisses the other four drop-downs and fades in the overlay, then
	 * toggles its own popup, so only one drop-down stays open. A second tap on the same button
	 * closes it, and that popup's dismiss listener hides the overlay and clears the button's
	 * selected state.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// All popups are created together in initPopups, which runs only after the brand request
		// finishes. Until then the five filter ids return early, because the switch below
		// dereferences the popups without null checks.
		if (productPopup == null && (id == R.id.tv_address || id == R.id.product || id == R.id.tv_demo
				|| id == R.id.tv_demo2 || id == R.id.tv_demo3)) {
			return; // 筛选弹窗在品牌数据返回后才创建
		}
		switch (v.getId()) {
			case R.id.tv_address:
				if (productPopup.popupWindow.isShowing()) {
					productPopup.popupWindow.dismiss();
				}
				if (pricePopup.popupWindow.isShowing()) {
					pricePopup.popupWindow.dismiss();
				}
				if (roomPopup.popupWindow.isShowing()) {
					roomPopup.popupWindow.dismiss();
				}
				if (specPopup.isShowing()) {
					specPopup.dismiss();
				}

				mainDarkView.startAnimation(fadeInAnim);
				mainDarkView.setVisibility(View.VISIBLE);

				if (!addressPopup.popupWindow.isShowing()) {
					v.setSelected(true);
					// Opens the list 5 pixels below the tapped button, left-aligned with it.
					addressPopup.popupWindow.showAsDropDown(v, 0, 5);
				} else {
					addressPopup.popupWindow.dismiss();
				}
				break;
			case R.id.product:
				if (addressPopup.popupWindow.isShowing()) {
					addressPopup.popupWindow.dismiss();
				}
				if (pricePopup.popupWindow.isShowing()) {
					pricePopup.popupWindow.dismiss();
				}
				if (roomPopup.popupWindow.isShowing()) {
					roomPopup.popupWindow.dismiss();
				}
				if (specPopup.isShowing()) {
					specPopup.dismiss();
				}

				mainDarkView.startAnimation(fadeInAnim);
				mainDarkView.setVisibility(View.VISIBLE);

				if (!productPopup.popupWindow.isShowing()) {
					v.setSelected(true);
					productPopup.popupWindow.showAsDropDown(v, 0, 5);
				} else {
					productPopup.popupWindow.dismiss();
				}
				break;
			case R.id.tv_demo:
				if (productPopup.popupWindow.isShowing()) {
					productPopup.popupWindow.dismiss();
				}
				if (addressPopup.popupWindow.isShowing()) {
					addressPopup.popupWindow.dismiss();
				}
				if (roomPopup.popupWindow.isShowing()) {
					roomPopup.popupWindow.dismiss();
				}
				if (specPopup.isShowing()) {
					specPopup.dismiss();
				}

				mainDarkView.startAnimation(fadeInAnim);
				mainDarkView.setVisibility(View.VISIBLE);

				if (!pricePopup.popupWindow.isShowing()) {
					v.setSelected(true);
					pricePopup.popupWindow.showAsDropDown(v, 0, 5);
				} else {
					pricePopup.popupWindow.dismiss();
				}
				break;
			case R.id.tv_demo2:
				if (productPopup.popupWindow.isShowing()) {
					productPopup.popupWindow.dismiss();
				}
				if (addressPopup.popupWindow.isShowing()) {
					addressPopup.popupWindow.dismiss();
				}
				if (pricePopup.popupWindow.isShowing()) {
					pricePopup.popupWindow.dismiss();
				}
				if (specPopup.isShowing()) {
					specPopup.dismiss();
				}

				mainDarkView.startAnimation(fadeInAnim);
				mainDarkView.setVisibility(View.VISIBLE);

				if (!roomPopup.popupWindow.isShowing()) {
					v.setSelected(true);
					roomPopup.popupWindow.showAsDropDown(v, 0, 5);
				} else {
					roomPopup.popupWindow.dismiss();
				}
				break;
			case R.id.tv_demo3:
				if (productPopup.popupWindow.isShowing()) {
					productPopup.popupWindow.dismiss();
				}
				if (addressPopup.popupWindow.isShowing()) {
					addressPopup.popupWindow.dismiss();
				}
				if (pricePopup.popupWindow.isShowing()) {
					pricePopup.popupWindow.dismiss();
				}
				if (roomPopup.popupWindow.isShowing()) {
					roomPopup.popupWindow.dismiss();
				}

				mainDarkView.startAnimation(fadeInAnim);

				// Here the overlay is made visible only when opening; on close, specPopup's
				// dismiss listener sets it back to GONE.
				if (!specPopup.isShowing()) {
					mainDarkView.setVisibility(View.VISIBLE);
					v.setSelected(true);
					specPopup.showAsDropDown(v, 0, 5);

				} else {
					specPopup.dismiss();
				}
				break;
			case R.id.back:
				finish();
				break;
			// Reset empties every tag set and redraws the list. bindView then re-inflates each tag
			// from its layout, and since selectedSpecs no longer holds any name, none gets the
			// selected style.
			case R.id.rest:
				clearSelections();
				specAdapter.notifyDataSetChanged();
				break;
			// Confirm closes the tag panel and searches with the current sets. Closing the panel
			// any other way keeps the sets but runs no search.
			case R.id.define:
				specPopup.dismiss();
				performSearch();
				break;
			// A tap on the overlay closes whichever drop-down is showing; that popup's dismiss
			// listener then hides the overlay.
			case R.id.main_darkview:
				if (productPopup.popupWindow.isShowing()) {
					productPopup.popupWindow.dismiss();
				}
				if (addressPopup.popupWindow.isShowing()) {
					addressPopup.popupWindow.dismiss();
				}
				if (roomPopup.popupWindow.isShowing()) {
					roomPopup.popupWindow.dismiss();
				}
				if (specPopup.isShowing()) {
					specPopup.dismiss();
				}
				if (pricePopup.popupWindow.isShowing()) {
					pricePopup.popupWindow.dismiss();
				}
				break;
			case R.id.goMap:
				// REORDER_TO_FRONT brings an existing HouseMapActivity instance forward instead of
				// stacking a new one.
				Intent intent = new Intent(context, HouseMapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// bind must precede initListeners, because mBack and goMap are only assigned by this
		// injection. initData then builds the lists and starts the brand request.
		ButterKnife.bind(this);
		initListeners();
		initData();

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ChannelCache that performSearch obtains through getInstance and adds
		// keywords to.
		ChannelCache.release();
	}

	/**
	 * Both overrides are left empty; this screen loads results by swapping in SearchHouseFragment.
	 */
	@Override
	protected void requestData(boolean more) {

	}

	@Override
	protected void setData() {

	}

	/**
	 * replace removes whatever fragment the container held, so each search shows only its own
	 * results. The transaction is never added to the back stack, so Back leaves the screen rather
	 * than stepping through earlier searches.
	 */
	@Override
	public void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.search_house_fragment, fragment);
		transaction.commit();
	}

	/**
	 * The group sets are cleared only when the combined set is non-empty. This holds because every
	 * tag click adds to or removes from selectedSpecs and its group set together, so an empty
	 * combined set means all group sets are empty too.
	 */
	private void clearSelections() {
		if (!selectedSpecs.isEmpty()) {
			selectedSpecs.clear();
			selectedPropertyTypes.clear();
			selectedFloorAreas.clear();
			selectedSalesStatus.clear();
			selectedOpeningTimes.clear();
			selectedRenovations.clear();
			selectedFeatures.clear();
		}
	}

	/**
	 * Static lists come first because initViews and the popups read them. loadProductList goes
	 * last because its callbacks build the popups from all of these lists.
	 */
	private void initData() {
		initSpecGroups();
		initFilterItems();

		initViews();
		loadProductList();
	}

	/**
	 * Clearing first makes rebuilding repeatable. The six groups are added in the fixed order
	 * property type, area, sales status, opening time, renovation, features. The click handler's
	 * position switch depends on this order, so reordering here would file tags under the wrong
	 * set.
	 */
	private void initSpecGroups() {
		specGroups.clear(); // 清空现有数据

		// 添加物业类型组
		List<SpecGroupBean.SpecBean> propertyTypeSpecs = new ArrayList<>();
		propertyTypeSpecs.add(new SpecGroupBean.SpecBean("住宅"));
		propertyTypeSpecs.add(new SpecGroupBean.SpecBean("别墅"));
		propertyTypeSpecs.add(new SpecGroupBean.SpecBean("公寓"));
		propertyTypeSpecs.add(new SpecGroupBean.SpecBean("商铺"));
		propertyTypeSpecs.add(new SpecGroupBean.SpecBean("写字楼"));

		specGroups.add(new SpecGroupBean("物业类型", propertyTypeSpecs));

		// 添加楼盘面积组
		List<SpecGroupBean.SpecBean> areaSpecs = new ArrayList<>();
		areaSpecs.add(new SpecGroupBean.SpecBean("60以下"));
		areaSpecs.add(new SpecGroupBean.SpecBean("60-80"));
		areaSpecs.add(new SpecGroupBean.SpecBean("80-100"));
		areaSpecs.add(new SpecGroupBean.SpecBean("100-120"));
		areaSpecs.add(new SpecGroupBean.SpecBean("120-150"));
		areaSpecs.add(new SpecGroupBean.SpecBean("150-200"));
		areaSpecs.add(new SpecGroupBean.SpecBean("200以上"));
		specGroups.add(new SpecGroupBean("面积(㎡)", areaSpecs));

		// 添加销售状态组
		List<SpecGroupBean.SpecBean> statusSpecs = new ArrayList<>();
		statusSpecs.add(new SpecGroupBean.SpecBean("在售"));
		statusSpecs.add(new SpecGroupBean.SpecBean("待售"));
		statusSpecs.add(new SpecGroupBean.SpecBean("售罄"));
		specGroups.add(new SpecGroupBean("销售状态", statusSpecs));

		// 添加开盘时间组
		List<SpecGroupBean.SpecBean> openingTimeSpecs = new ArrayList<>();
		openingTimeSpecs.add(new SpecGroupBean.SpecBean("本月开盘"));
		openingTimeSpecs.add(new SpecGroupBean.SpecBean("未来一个月"));
		openingTimeSpecs.add(new SpecGroupBean.SpecBean("未来三个月"));
		openingTimeSpecs.add(new SpecGroupBean.SpecBean("未来半年"));
		openingTimeSpecs.add(new SpecGroupBean.SpecBean("过去一个月"));
		openingTimeSpecs.add(new SpecGroupBean.SpecBean("过去三个月"));
		openingTimeSpecs.add(new SpecGroupBean.SpecBean("全部已开盘"));
		specGroups.add(new SpecGroupBean("开盘时间", openingTimeSpecs));

		// 添加装修组
		List<SpecGroupBean.SpecBean> renovationSpecs = new ArrayList<>();
		renovationSpecs.add(new SpecGroupBean.SpecBean("毛坯"));
		renovationSpecs.add(new SpecGroupBean.SpecBean("简装修"));
		renovationSpecs.add(new SpecGroupBean.SpecBean("带装修"));
		specGroups.add(new SpecGroupBean("装修", renovationSpecs));

		// 添加楼盘特色组
		List<SpecGroupBean.SpecBean> featureSpecs = new ArrayList<>();
		featureSpecs.add(new SpecGroupBean.SpecBean("品牌开发商"));
		featureSpecs.add(new SpecGroupBean.SpecBean("轨交房"));
		featureSpecs.add(new SpecGroupBean.SpecBean("热门楼盘"));
		featureSpecs.add(new SpecGroupBean.SpecBean("低总价"));
		specGroups.add(new SpecGroupBean("楼盘特色", featureSpecs));
	}

	/**
	 * Address and room items all pass 0 as the second argument. Price items use it to group: 0 for
	 * the two top entries, 1 for the eight unit-price entries (ids 3 to 10) and 2 for the eight
	 * total-price entries (ids 11 to 18). The price popup takes two list views for this.
	 */
	private void initFilterItems() {
		addressItems.add(new FilterItem(1,0, "不限"));
		addressItems.add(new FilterItem(2,0, "渝北"));
		addressItems.add(new FilterItem(3,0, "巴南"));
		addressItems.add(new FilterItem(4,0, "九龙坡"));
		addressItems.add(new FilterItem(5,0, "沙坪坝"));
		addressItems.add(new FilterItem(6,0, "南岸"));
		addressItems.add(new FilterItem(7,0, "江北"));
		addressItems.add(new FilterItem(7,0, "两江新区"));
		addressItems.add(new FilterItem(7,0, "重庆周边"));
		addressItems.add(new FilterItem(7,0, "璧山"));
		addressItems.add(new FilterItem(7,0, "北碚"));
		addressItems.add(new FilterItem(7,0, "渝中"));
		addressItems.add(new FilterItem(7,0, "大渡口"));
		addressItems.add(new FilterItem(7,0, "江津"));
		addressItems.add(new FilterItem(7,0, "万州"));
		addressItems.add(new FilterItem(7,0, "合川"));
		addressItems.add(new FilterItem(7,0, "大足"));
		addressItems.add(new FilterItem(7,0, "永川"));
		addressItems.add(new FilterItem(7,0, "南川"));
		addressItems.add(new FilterItem(7,0, "涪陵"));
		addressItems.add(new FilterItem(7,0, "长寿"));
		addressItems.add(new FilterItem(7,0, "黔江"));
		addressItems.add(new FilterItem(7,0, "忠县"));

		roomOptions.add(new FilterItem(1,0, "不限"));
		roomOptions.add(new FilterItem(2,0, "一室"));
		roomOptions.add(new FilterItem(3,0, "二室"));
		roomOptions.add(new FilterItem(4,0, "三室"));
		roomOptions.add(new FilterItem(5,0, "四室"));
		roomOptions.add(new FilterItem(6,0, "五室以上"));


		priceItems.add(new FilterItem(1,0, "单价"));
		priceItems.add(new FilterItem(2,0, "总价"));

		priceItems.add(new FilterItem(3,1, "不限"));
		priceItems.add(new FilterItem(4,1, "5千以下"));
		priceItems.add(new FilterItem(5,1, "5-7千"));
		priceItems.add(new FilterItem(6,1, "7-8千"));
		priceItems.add(new FilterItem(7,1, "8千-1万"));
		priceItems.add(new FilterItem(8,1, "1-1.5万"));
		priceItems.add(new FilterItem(9,1, "1.5-2万"));
		priceItems.add(new FilterItem(10,1, "2万以上"));

		priceItems.add(new FilterItem(11,2, "不限"));
		priceItems.add(new FilterItem(12,2, "50万以下"));
		priceItems.add(new FilterItem(13,2, "50-70万"));
		priceItems.add(new FilterItem(14,2, "70-90万"));
		priceItems.add(new FilterItem(15,2, "90-100万"));
		priceItems.add(new FilterItem(16,2, "100-150万"));
		priceItems.add(new FilterItem(17,2, "150-200万"));
		priceItems.add(new FilterItem(18,2, "200万以上"));


	}

	/**
	 * Runs only from the brand request's callbacks, so productItems is settled by then. It builds
	 * four FilterPopups and the tag panel, all sharing one background drawable. Each dismiss
	 * listener hides the overlay and unselects its button; when a choice is present it also
	 * updates the button label and searches.
	 */
	private void initPopups() {
		Drawable itemBg = android.support.v4.content.ContextCompat.getDrawable(this,
						R.drawable.bg_filter_down);
		View popupView = LayoutInflater.from(this).inflate(
						R.layout.popup_one_layout, null);
		ListView listView = (ListView) popupView.findViewById(R.id.pop_listview);
		// getDimension converts the dp resource to pixels, and the cast truncates the fraction.
		productPopup = new FilterPopup(this, productItems , -1,(int) getResources().getDimension(R.dimen.dp_272),popupView, itemBg,listView);
		productPopup.popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// Calling clearAnimation right after startAnimation cancels the
								// fade-out, so the overlay is hidden at once.
								mainDarkView.startAnimation(fadeOutAnim);
								mainDarkView.clearAnimation();
								mainDarkView.setVisibility(View.GONE);
								// The label changes and a search runs only when slots 3 and 0 of
								// selection are both non-null; otherwise only the button's
								// selected state is reset.
								if (productPopup.selection[3] != null
														&& productPopup.selection[0] != null) {
									productButton.setText(productPopup.selection[0]);

									performSearch();
								}

								productButton.setSelected(false);
							}
						});

//地址的显示
		View popupView0 = LayoutInflater.from(this).inflate(
						R.layout.popup_one_layout, null);
		ListView listView0 = (ListView) popupView0.findViewById(R.id.pop_listview);

		// Reads index 1, which needs at least two address items; initFilterItems adds more than
		// twenty before this runs.
		LogUtil.logError("HouseSearchActivity","list0的数据为:"+addressItems.get(1).getName());
		addressPopup = new FilterPopup(this, addressItems , -1, (int) getResources().getDimension(R.dimen.dp_272), popupView0, itemBg,listView0);

		addressPopup.popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mainDarkView.startAnimation(fadeOutAnim);
								mainDarkView.clearAnimation();
								mainDarkView.setVisibility(View.GONE);
								if (addressPopup.selection[3] != null
												&& addressPopup.selection[0] != null) {
									addressText.setText(addressPopup.selection[0]);
									// Stores the label so later searches, including ones started
									// from other filters, keep sending it as "area".
									area = addressPopup.selection[0];
									performSearch();
								}

								addressText.setSelected(false);
							}
						});

		View priceView = LayoutInflater.from(this).inflate(
						R.layout.popup_double_layout, null);
		ListView listview1 = (ListView)priceView.findViewById(R.id.pop_listview_left);
		ListView listview2 = (ListView)priceView.findViewById(R.id.pop_listview_right);

		pricePopup = new FilterPopup(this, priceItems , -1,(int) getResources().getDimension(R.dimen.dp_185), priceView, itemBg,listview1,listview2);

		pricePopup.popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mainDarkView.startAnimation(fadeOutAnim);
								mainDarkView.clearAnimation();
								mainDarkView.setVisibility(View.GONE);
								if (pricePopup.selection[3] != null
												&& pricePopup.selection[0] != null) {
									// A search runs only once slot 1 is also set, matching
									// performSearch, which sends price only when slots 0 and 1 are
									// both present. With slot 0 alone, the button just shows that
									// label.
									if (pricePopup.selection[1] != null) {
										priceButton.setText(pricePopup.selection[1]);
										performSearch();
									} else {
										priceButton.setText(pricePopup.selection[0]);
									}
								}

								priceButton.setSelected(false);
							}
						});

		// 户型
		View roomView = LayoutInflater.from(this).inflate(
						R.layout.popup_one_layout, null);
		ListView listView2 = (ListView) roomView.findViewById(R.id.pop_listview);
		roomPopup = new FilterPopup(this, roomOptions , -1,(int) getResources().getDimension(R.dimen.dp_185),roomView, itemBg,listView2);

		roomPopup.popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mainDarkView.startAnimation(fadeOutAnim);
								mainDarkView.clearAnimation();
								mainDarkView.setVisibility(View.GONE);
								if (roomPopup.selection[3] != null
												&& roomPopup.selection[0] != null) {
									roomButton.setText(roomPopup.selection[0]);
									performSearch();
								}

								roomButton.setSelected(false);
							}
						});

		View specPopupView = LayoutInflater.from(this).inflate(R.layout.popup_checkbox_layout, null);
		specListView = specPopupView.findViewById(R.id.spec_lv);

		confirmButton = specPopupView.findViewById(R.id.define);
		confirmButton.setOnClickListener(this);
		resetButton = specPopupView.findViewById(R.id.rest);
		resetButton.setOnClickListener(this);

		initSpecList();

		// The panel is created focusable, and the next line turns that off before it is ever
		// shown.
		specPopup = new PopupWindow(specPopupView, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_370), true);
		specPopup.setFocusable(false);
		specPopup.setBackgroundDrawable(itemBg);
		specPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Logs both spec lists as JSON on every dismissal. No search runs here; searching
				// is left to the confirm button.
				Gson gson = new Gson();
				String all1 = gson.toJson(savedSpecGroups);
				String all2 = gson.toJson(specGroups);
				LogUtil.logError("HouseSearchActivity", "当前保存的标签为：" + all1);
				LogUtil.logError("HouseSearchActivity", "当前保存的标签为1：" + all2);

				mainDarkView.startAnimation(fadeOutAnim);
				mainDarkView.clearAnimation();
				mainDarkView.setVisibility(View.GONE);

				moreButton.setSelected(false);
			}
		});

	}

	/**
	 * Sends an empty parameter map. Both callbacks end in initPopups, so the filter buttons become
	 * usable whether or not the brand list arrives.
	 */
	private void loadProductList(){
		HashMap<String, String> map = new HashMap<>();

		httpHelp.request("https://api.example/app/index.php/index/House_Product/getAllProduct", map,false,
				new HttpHelper.HttpCallback() {
					@Override
					public void onSuccess(String json) {
						Logger.json(json);
						try {
							Type productType = new TypeToken<List<FilterItem>>() {}.getType();
							// Nulling first matters when fromJson throws: the assignment below is
							// skipped and the null check turns the list into an empty one instead
							// of keeping stale data. Gson also returns null for an empty body.
							productItems = null;
							productItems = gson.fromJson(json, productType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (productItems == null) {
							productItems = new ArrayList<>();
						}
						//品牌默认赋值
						for(int i = 0;i<productItems.size();i++){
							// Overwrites each item's name with its title before the brand popup is
							// built from this list.
							productItems.get(i).setName(productItems.get(i).getTitle());
						}

						initPopups();

					}

					@Override
					public void onFailure(Call call, Exception e) {
						initPopups();
					}
				});
	}

//初始化显示条件View并赋值滤镜监听
	private void initViews() {
		navBar = (ConstraintLayout) findViewById(R.id.nav);
		//地址
		addressText = (TextView) findViewById(R.id.tv_address);
		//品牌
		productButton = (TextView) findViewById(R.id.product);
		//单价
		priceButton = (TextView) findViewById(R.id.tv_demo);
		//户型
		roomButton = (TextView) findViewById(R.id.tv_demo2);
		//更多
		moreButton = (TextView) findViewById(R.id.tv_demo3);


		// Only the five filter buttons are wired here; the overlay gets its listener below, and
		// back and map get theirs in initListeners.
		addressText.setOnClickListener(this);
		productButton.setOnClickListener(this);
		priceButton.setOnClickListener(this);
		roomButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);

		mainDarkView = findViewById(R.id.main_darkview);
		mainDarkView.setOnClickListener(this);

		mainDarkView.startAnimation(fadeInAnim);
		// The overlay starts GONE and becomes visible only when a filter button opens a drop-down.
		mainDarkView.setVisibility(View.GONE);
	}

	/**
	 * Relies on ButterKnife.bind having run, since both fields are injected views.
	 */
	private void initListeners() {
		mBack.setOnClickListener(this);
		goMap.setOnClickListener(this);
	}

	private void initSpecList() {
		// When the adapter already exists, only a redraw is needed, because it reads specGroups
		// and the selection sets directly.
		if (specAdapter != null) {
			// 数据更新时
			specAdapter.notifyDataSetChanged();
		} else {
			// 创建适配器
			specAdapter = new BaseListAdapter<SpecGroupBean>(this,
					specGroups, R.layout.item_spec_lay) {
				@Override
				protected void bindView(View view, final SpecGroupBean specs, final int position) {
					TextView specType = view.findViewById(R.id.spec_type);
					specType.setText(specs.getName());

					final FlowLayout flowLayout = (FlowLayout)
							view.findViewById(R.id.spec_flow_layout);
					// Each bind rebuilds this row's tags from scratch; without this removal,
					// rebinding the same row would stack duplicate tags.
					flowLayout.removeAllViews(); // 清空现有标签

					// 添加新标签
					new ArrayList<String>();
					// Tags are added in list order, so child i of flowLayout is always the view
					// for item i. The opening-time reset loop below relies on this.
					for (int i = 0; i < specs.getListGuiGe().size(); i++) {
						TextView mTextView = (TextView)
								inflater.inflate(R.layout.spec_item, flowLayout, false);
						String specName = specs.getListGuiGe().get(i).getName();
						mTextView.setText(specName);

						// 设置初始选中状态
						if (selectedSpecs != null && selectedSpecs.contains(specName)) {
							// The initial look is matched by tag text against the combined set, so
							// tags restore their selected style after any redraw.
							specs.getListGuiGe().get(i).setSelect(true);
							mTextView.setBackgroundResource(R.drawable.spec_selected_bg);
							mTextView.setTextColor(getResources().getColor(R.color.yellow_2));
						}

						flowLayout.addView(mTextView);

						final int mPosition = i;
						mTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// position is the group's row index, so 0 to 5 choose the set for
								// that group in initSpecGroups' order. Any other value leaves
								// currentSelection on whichever set it last pointed to.
								switch (position) {
									case 0: currentSelection = selectedPropertyTypes; break;
									case 1: currentSelection = selectedFloorAreas; break;
									case 2: currentSelection = selectedSalesStatus; break;
									case 3: currentSelection = selectedOpeningTimes; break;
									case 4: currentSelection = selectedRenovations; break;
									case 5: currentSelection = selectedFeatures; break;
								}
								// Tapping a selected tag unselects it: its flag, its look and its
								// entry in both sets are removed together.
								if (currentSelection != null && currentSelection.contains(specName)) {
									//状态删除
									specs.getListGuiGe().get(mPosition).setSelect(false);
									mTextView.setBackgroundResource(R.drawable.spec_select_bg);
									mTextView.setTextColor(getResources().getColor(R.color.goods_spec_color));
									currentSelection.remove(specName);
									selectedSpecs.remove(specName);

								} else {
									//开盘时间为单选，先清空本组已选
									if(position == 3) {
										// Example: with "本月开盘" selected, tapping "未来半年" first
										// resets all seven tags in this group and removes their
										// names from both sets, then the code below adds "未来半年",
										// so the group ends with one entry.
										for(int i = 0; i < specs.getListGuiGe().size(); i++) {
											String name = specs.getListGuiGe().get(i).getName();
											TextView old = (TextView) flowLayout.getChildAt(i);
											specs.getListGuiGe().get(i).setSelect(false);
											old.setBackgroundResource(R.drawable.spec_select_bg);
											old.setTextColor(getResources().getColor(R.color.goods_spec_color));
											currentSelection.remove(name);
											selectedSpecs.remove(name);
										}
									}

									//状态改变
									specs.getListGuiGe().get(mPosition).setSelect(true);
									// Adds the name to both the group set and the combined set,
									// keeping them in step as clearSelections and performSearch
									// expect.
									mTextView.setBackgroundResource(R.drawable.spec_selected_bg);
									mTextView.setTextColor(getResources().getColor(R.color.yellow_2));
									currentSelection.add(specName);
									selectedSpecs.add(specName);
								}
							}
						});
					}
				}
			};

			specListView.setAdapter(specAdapter); // 设置适配器
		}
	}


	/**
	 * Called from the IME search action, the confirm button and the popup dismissals. Each call
	 * records the keyword in ChannelCache and builds a fresh Bundle, so a filter with nothing
	 * chosen is simply left out.
	 */
	public void performSearch() {
		searchtext.setVisibility(View.GONE);
		searchtextt.setVisibility(View.GONE);

		ChannelCache channelCache = ChannelCache.getInstance(context);
		channelCache.add(keyword);
		Bundle bundle = new Bundle();
		// A keyword of only spaces is not sent, but a non-blank keyword is sent untrimmed.
		if(!TextUtils.isEmpty(keyword.trim())) {
			bundle.putString("keyWord", keyword);
		}
		if (area != null) {
			bundle.putString("area", area + "");
		}

		if (productPopup != null && productPopup.selection[0] != null && !"".equals(productPopup.selection[0])) {
			Logger.d(productPopup.selection[1]);
			bundle.putString("brandId", productPopup.selection[1] + "");
		}
		if (pricePopup != null && pricePopup.selection[0] != null && pricePopup.selection[1] != null) {
			// Sends slots 0 and 1 joined by a colon; for example, "A" and "B" are sent as "A:B".
			bundle.putString("price", pricePopup.selection[0] + ":" + pricePopup.selection[1]);
		}
		if (roomPopup != null && roomPopup.selection[0] != null && !"".equals(roomPopup.selection[0])) {
			bundle.putString("housetype", roomPopup.selection[0] + "");
		}
		// 整合选中的规格数据
		if (!selectedSpecs.isEmpty()) {

			// The combined set works as a quick gate; each group is then sent under its own key
			// only when that group has entries.
			if (!selectedPropertyTypes.isEmpty()) {
				// Copies the set to an array for StringUtils.join with commas. HashSet order is
				// unspecified, so two picks such as 住宅 and 公寓 may arrive in either order.
				bundle.putString("propertyType", StringUtils.join(new ArrayList<>(selectedPropertyTypes).toArray(new String[0]), ",") + "");
			}
			if (!selectedFloorAreas.isEmpty()) {
				bundle.putString("mianji", StringUtils.join(new ArrayList<>(selectedFloorAreas).toArray(new String[0]), ",") + "");
			}
			if (!selectedSalesStatus.isEmpty()) {
				bundle.putString("salesStatus", StringUtils.join(new ArrayList<>(selectedSalesStatus).toArray(new String[0]), ",") + "");
			}
			if (!selectedOpeningTimes.isEmpty()) {
				bundle.putString("openingTime", StringUtils.join(new ArrayList<>(selectedOpeningTimes).toArray(new String[0]), ",") + "");
			}
			if (!selectedRenovations.isEmpty()) {
				bundle.putString("renovation", StringUtils.join(new ArrayList<>(selectedRenovations).toArray(new String[0]), ",") + "");
			}
			if (!selectedFeatures.isEmpty()) {
				bundle.putString("features", StringUtils.join(new ArrayList<>(selectedFeatures).toArray(new String[0]), ",") + "");
			}
		}

		// A new fragment is built for every search; showFragment replaces the old one in the
		// container.
		currentFragment = SearchHouseFragment.newInstance(bundle);
		showFragment(currentFragment);
		KeyboardUtil.hideKeyboard(searchEdit, context);
	}

	/**
	 * Returns the box's text untrimmed; performSearch trims it only for its emptiness check.
	 */
	private String readText(EditText editText) {
		String text = editText.getText().toString();
		return TextUtils.isEmpty(text) ? "" : text;
	}
}
