/*
 * Shows a house-listing screen: a pull-to-refresh list of houses under a header filled by a second
 * request, with an ad image, a flipper of news titles shown two per page, and a horizontal strip
 * of featured houses. setData builds the header and the adapter once. initRefresh then wires
 * pull-down and load-more and sends the first list request. The shared page counter drives both
 * requests: load-more raises it before requesting, pull-down resets it to 1, and a failed or
 * rejected list request steps it back. Results pile up in houses, the list given to the adapter,
 * which is cleared only when page 1 returns data.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.adapter.HouseMainListAdapter;
import cn.telvato.sknews.ui.bean.HouseLists;
import cn.telvato.sknews.ui.bean.HouseMainListRessult;
import cn.telvato.sknews.ui.bean.HouseMainListTopRessult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LoadingHelper;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtil;
import cn.telvato.sknews.util.ViewShadowUtils;
import cn.telvato.wkassistant.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HouseViewMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    @BindView(R.id.lv_common)
    PtrListView2 lvCommon;
    @BindView(R.id.blank_box)
    View mBlankBox;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.goMap)
    TextView mGoMap;
    @BindView(R.id.news_load_image)
    ImageView newsLoadImage;

    //标题上的Logo
    private ImageView toutiaoLogo;
    //列表顶部布局
    private ConstraintLayout topLayout;
    /**
     * Created once in setData; once it is non-null, later setData calls only refresh it.
     */
    HouseMainListAdapter listAdapter;
    /**
     * Latest batch from the list request, appended to houses.
     */
    private List<HouseLists> fetchedHouses;
    //用来保存拉取到的list
    private List<HouseLists> houses = new ArrayList<>();
    /**
     * Header sections hidden when their data is missing; allHouseGroup is hidden only when all
     * three are empty.
     */
    private Group topNewsGroup;
    private Group goodHouseGroup;
    private Group allHouseGroup;
    /**
     * Set when the matching header section came back empty; all three together hide allHouseGroup.
     */
    private boolean newsEmpty = false;
    private boolean adsEmpty = false;
    private boolean slideEmpty = false;

    //记录请求次数
    private int requestCount = 0;
    /**
     * Page number sent as p; starts at 1, is changed by the refresh listener and is rolled back
     * when a list request fails.
     */
    private int page = 1;

    LinearLayout titleMiddle;

    ImageView adsImage;
    TextView youxuanText;
    ViewFlipper newsFlipper;
    private LinearLayout horLayout;
    /**
     * Target of the ad image click, set from the header data; null until a response with ads
     * arrives.
     */
    String adsUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_view_main;
    }

    @Override
    protected void initView() {
        titleMiddle = (LinearLayout) findViewById(R.id.title_middle);
        titleMiddle.setOnClickListener(this);
        // The blank box is sized to the status bar height so the title row starts below the status
        // bar area.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBlankBox.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        mBlankBox.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_middle:
                Intent intent = new Intent(this, HouseSearchActivity.class);
                //已存在的界面移到前台
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.toutiao_lougo:
                // The logo switches to NewMainActivity and closes this screen, so back does not
                // return here.
                startActivity(new Intent(context, NewMainActivity.class));
                finish();
                break;
            case R.id.house_ads:
                // Opens the ad link stored by loadTopData.
                WebEventActivity.startWithOptions(context, adsUrl, false, "", "", "");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before anything uses the annotated fields, such as newsLoadImage on
        // the next line.
        ButterKnife.bind(this);
        LoadingHelper.getInstance().initLoading(newsLoadImage);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffd97a"));
        StatusBarUtil.setStatusBarLightMode(this);
        // setData must run before initRefresh: the first list request's success path calls
        // listAdapter.notifyDataSetChanged, which needs the adapter to exist.
        setData();
        initRefresh();
    }

    @OnClick({R.id.back, R.id.goMap})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.goMap:
                startActivity(new Intent(context, HouseMapActivity.class));
                break;
        }
    }

    /**
     * Fetches one page of houses for the current page value and merges it into houses; showDialog
     * is passed on to the HTTP helper.
     */
    @Override
    protected void requestData(boolean showDialog) {
        LogUtils.logDebug("HouseViewMainActivity", "进入了requestData");
        Map<String, String> params = new HashMap<>();
        params.put("p", "" + page);
        httpHelp.request("https://a.newsapp.example//?m=mobile&c=house&a=index", params, showDialog, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logInfoChunked("HouseViewMainActivity", "--全部楼盘-->" + json);
                LoadingHelper.getInstance().hideLoading(newsLoadImage);
                HouseMainListRessult houseMainListRessult = null;
                // A malformed body leaves the result null, which falls into the rollback branch
                // below.
                try {
                    houseMainListRessult = gson.fromJson(json, HouseMainListRessult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (houseMainListRessult != null && houseMainListRessult.getCode().equals("1111")) {
                    LogUtil.logError("HouseViewMainActivity", "开始获取list数据");
                    fetchedHouses = houseMainListRessult.getHouselist();
                    if (fetchedHouses != null && fetchedHouses.size() > 0) {
                        // Page 1 (first load or pull-down) replaces the list; later pages append
                        // to it.
                        if (page == 1) {
                            houses.clear();
                        }

                        // A batch shorter than 10 is taken as the last page: 7 items turn
                        // load-more off and show the no-more toast, while exactly 10 keep it on.
                        if (fetchedHouses.size() < 10) {
                            lvCommon.setHasMore(false);
                            ToastUtil.showToast(R.string.no_more_content);
                        } else {
                            lvCommon.setHasMore(true);
                        }
                        houses.addAll(fetchedHouses);
                        lvCommon.refreshComplete();
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page turns load-more off without touching houses, so a
                        // pull-down that returns nothing keeps the old rows.
                        lvCommon.setHasMore(false);
                    }
                } else {
                    // A rejected or unparsable response undoes the increment made by onLoadMore:
                    // if page 3 fails, page goes back to 2 and the next load-more asks for 3
                    // again. Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    lvCommon.setHasMore(false);
                }
                // Ends the refresh spinner on every success path, including the empty and rejected
                // ones.
                lvCommon.refreshComplete();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Toast.makeText(context, "分享失败,请检查客户端是否安装", Toast.LENGTH_SHORT).show();
                // Same rollback as a rejected response, followed by ending the refresh and hiding
                // the loading image.
                if (page > 1) {
                    page--;
                }
                lvCommon.refreshComplete();
                LoadingHelper.getInstance().hideLoading(newsLoadImage);
            }
        });
    }

    /**
     * Builds the header, adapter and item click handling on the first call; later calls only
     * notify the adapter.
     */
    @Override
    protected void setData() {
        LogUtils.logDebug("HouseViewMainActivity", "进入了setData");
        if (listAdapter == null) {
            //初始化顶部布局
            initTopView();
            listAdapter = new HouseMainListAdapter(HouseViewMainActivity.this, houses);
            // The header is added before setAdapter and marked not selectable, so taps on it are
            // not treated as house items.
            lvCommon.getRefreshableView().addHeaderView(topLayout, null, false);
            lvCommon.setAdapter(listAdapter);
            lvCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions count header rows, so the header count is subtracted: with one
                    // header, a tap at position 1 opens houses.get(0).
                    i -= lvCommon.getRefreshableView().getHeaderViewsCount();
                    String id = houses.get(i).getId();
                    String title = houses.get(i).getTitle();
                    String tel = houses.get(i).getTel();
                    // The detail URL is built from the house id and sent together with the title
                    // and tel extras.
                    String url = "https://a.newsapp.example/index.php?m=home&c=house&a=index&id=" + id + "&inside=1";
                    Intent intent = new Intent(HouseViewMainActivity.this, WebHouseActivity.class);
                    intent.putExtra("hid", id);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("tel", tel);
                    startActivity(intent);
                }
            });
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the header layout, looks up its ad, flipper, strip and group views, then starts the
     * header request; the lookups must come first because loadTopData's callback writes into those
     * views.
     */
    private void initTopView() {
        topLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.activity_house_view_main_list_top, null);
        toutiaoLogo = topLayout.findViewById(R.id.toutiao_lougo);

        adsImage = topLayout.findViewById(R.id.house_ads);
        youxuanText = topLayout.findViewById(R.id.house_youxuan);
        newsFlipper = topLayout.findViewById(R.id.slide_text);
        horLayout = topLayout.findViewById(R.id.hor_layout);


        topNewsGroup = topLayout.findViewById(R.id.top_news_list_title);
        goodHouseGroup = topLayout.findViewById(R.id.good_house);
        allHouseGroup = topLayout.findViewById(R.id.all_house);

        // Both clicks go to this activity's onClick, which tells them apart by view id.
        toutiaoLogo.setOnClickListener(this);
        adsImage.setOnClickListener(this);

        loadTopData();
    }

    //进入请求数据，刷新时也调用这个方法加载数据
    private void loadTopData() {
        //请求网络
        Map<String, String> params = new HashMap<>();
        // Sends the current page value as well; on pull-down it has just been reset to 1.
        params.put("p", "" + page);
        httpHelp.request("https://a.newsapp.example//?m=mobile&c=house&a=getindexdata", params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                HouseMainListTopRessult houseMainListTopRessult = null;
                try {
                    houseMainListTopRessult = gson.fromJson(json, HouseMainListTopRessult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (houseMainListTopRessult != null && houseMainListTopRessult.getCode().equals("1111")) {
                    // Old flipper pages and strip items are removed first so a pull-down refresh
                    // does not stack duplicates.
                    newsFlipper.removeAllViews();
                    horLayout.removeAllViews();
                    //获取广告图片和跳转链接
                    HouseMainListTopRessult.adsData ads = houseMainListTopRessult.getAds();
                    // Without ads, the image is hidden and adsEmpty is set. With ads but no img,
                    // the image stays but no picture is loaded, and adsUrl is still updated.
                    if (ads != null) {
                        String img = houseMainListTopRessult.getAds().getImg();
                        if (img != null) {
                            // Image paths are relative and are joined to the site root;
                            // empty_photo is the placeholder, and the corners are rounded by the
                            // dp_3 dimension.
                            ImageLoader.getInstance().loadRoundedCornerImage(adsImage, "https://a.newsapp.example/" + img, R.mipmap.empty_photo, getResources().getDimension(R.dimen.dp_3));
                        }
                        adsUrl = ads.getUrl();
                    } else {
                        adsImage.setVisibility(View.GONE);
                        adsEmpty = true;
                    }
                    final List<HouseMainListTopRessult.NewsList> newsList = houseMainListTopRessult.getNewslist();

                    if (newsList != null) {
                        // Each flipper page holds two titles, and the extra i++ inside the loop
                        // uses up the second one, so 5 titles give the pages (0,1), (2,3) and (4).
                        for (int i = 0; i < newsList.size(); i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.item_house_main_flipper, null);
                            TextView text1 = view.findViewById(R.id.one);
                            TextView text2 = view.findViewById(R.id.two);
                            text1.setText(newsList.get(i).getTitle());
                            // newsIndex keeps the first title's index because i changes further
                            // down; the second title's handler uses newsIndex + 1.
                            final int newsIndex = i;
                            text1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url = "http://a.newsapp.example/?m=home&c=newsdetail&a=index&inside=1&id=" + newsList.get(newsIndex)
                                            .getId();
                                    WebEventActivity.startWithOptions(context, url, false, "", "", "");
                                }
                            });
                            i++;
                            //每页显示两条，条数为奇数时最后一页只有一条
                            if (i < newsList.size()) {
                                // When there is no second title, text2 keeps no text and gets no
                                // click handler.
                                text2.setText(newsList.get(i).getTitle());
                                text2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = "http://a.newsapp.example/?m=home&c=newsdetail&a=index&inside=1&id=" + newsList.get(newsIndex + 1)
                                                .getId();
                                        WebEventActivity.startWithOptions(context, url, false, "", "", "");
                                    }
                                });
                            }
                            newsFlipper.addView(view);
                        }
                    } else {
                        // A null list hides the news section; an empty non-null list keeps it
                        // visible with no pages.
                        topNewsGroup.setVisibility(View.GONE);
                        newsEmpty = true;
                    }
                    final List<HouseMainListTopRessult.SlideList> slide = houseMainListTopRessult.getSlide();
                    // Fewer than two featured houses hides the strip, so a single item hides it
                    // too.
                    if (slide == null || slide.size() < 2) {
                        goodHouseGroup.setVisibility(View.GONE);
                        slideEmpty = true;
                    } else {
                        for (int i = 0; i < slide.size(); i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.item_house_horizontalscroll_view, null);
                            // index is copied into a final local so each item's click reads its
                            // own slide entry.
                            final int index = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(HouseViewMainActivity.this, WebHouseActivity.class);
                                    intent.putExtra("hid", slide.get(index).getPid());
                                    startActivity(intent);
                                }
                            });
                            ImageView image = view.findViewById(R.id.item_house_horizontal);
                            TextView title = view.findViewById(R.id.hor_title);
                            TextView adress = view.findViewById(R.id.house_adress);
                            TextView tag1 = view.findViewById(R.id.house_tag1);
                            TextView tag2 = view.findViewById(R.id.house_tag2);
                            TextView price = view.findViewById(R.id.house_price);
                            String imgurl = slide.get(i).getImgurl();
                            if (imgurl != null) {
                                ImageLoader.getInstance().loadRoundedCornerImage(image, "https://a.newsapp.example/" + imgurl, R.mipmap.empty_photo, getResources
                                        ().getDimension(R.dimen.dp_6));
                            }
                            title.setText(slide.get(i).getTitle());
                            adress.setText(slide.get(i).getHaddress());
                            tag1.setText(slide.get(i).getTag1());
                            if (slide.get(i).getTag2() == null || "".equals(slide.get(i).getTag2())) {
                                //隐藏tag2
                                tag2.setVisibility(View.GONE);
                            } else {
                                //设置tag2
                                tag2.setText(slide.get(i).getTag2());
                            }
                            price.setText(slide.get(i).getUnitprice());
                            // Every item except the last gets a 13dp right margin, giving gaps
                            // between items and none at the end; with 3 items, items 0 and 1 get
                            // it.
                            if (i != slide.size() - 1) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                                        .WRAP_CONTENT);
                                //setMargins(int left, int top, int right, int bottom)
                                layoutParams.setMargins(0, 0, CommonUtil.dpToPx(context, 13.0F), 0);
                                view.setLayoutParams(layoutParams);
                            }
                            ViewShadowUtils.applyTo(view, Color.parseColor("#FFFFFFFF"), 8, Color.parseColor("#99a8a8a8"), 10, 0, 0);
                            horLayout.addView(view);
                        }
                    }
                }
                // Runs after every successful response, even a rejected one, and hides the whole
                // section only when ads, news and slide were all found empty.
                if (slideEmpty && adsEmpty && newsEmpty) {
                    allHouseGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });

    }

    /**
     * Turns on both pull directions and sends the first list request.
     */
    private void initRefresh() {
        //设置上下都可刷新
        lvCommon.setMode(PtrListView2.Mode.BOTH);
        setListEnabled(true);
        lvCommon.setOnRefreshListener(new PtrListView2.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; requestData steps it back if the page fails.
                page++;
                LogUtil.logError("HouseViewMainActivity", "执行了上拉加载数据");
                loadData(false);
            }

            @Override
            public void onRefresh() {
                LogUtil.logError("HouseViewMainActivity", "执行了下拉刷新");
                // Pull-down reloads page 1 of the list and the header data.
                page = 1;
                loadData(false);
                loadTopData();
            }
        });
        // First load of page 1, shown with the loading image because houses is still empty.
        loadData(false);
    }

    private void loadData(boolean showDialog) {
        // The loading image shows only while houses is empty, that is before any rows have
        // arrived; the request is always made with false.
        if (houses.size() == 0) {
            LoadingHelper.getInstance().showLoading(newsLoadImage);
        }
        requestCount++;
        requestData(false);
    }

    /**
     * 设置当前列表是否可用
     */
    public void setListEnabled(boolean enabled) {
        // The null check lets this be called before the list view is bound.
        if (lvCommon != null) {
            lvCommon.setEnabled(enabled);
        }
    }
}
