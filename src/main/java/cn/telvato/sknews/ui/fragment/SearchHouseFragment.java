/*
 * Runs a house search from filter values passed in its arguments and lists the results. onCreate
 * reads the filters and starts requestData at once. requestData sends only the non-null filters to
 * the search endpoint and parses the JSON reply. A reply with code "1111" and a non-empty list
 * fills the list. Any other outcome shows a hint text and icon that live in the host activity.
 * houseList is shared with the item click listener, which opens the tapped house's detail page.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.WebHouseActivity;
import cn.telvato.sknews.ui.adapter.HouseMainListAdapter;
import cn.telvato.sknews.ui.bean.HouseLists;
import cn.telvato.sknews.ui.bean.SearchHouseResult;
import cn.telvato.sknews.ui.widget.NoScrollListview;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchHouseFragment extends BaseFragment {
    private NoScrollListview resultListView;
    private HouseMainListAdapter houseAdapter;
    /**
     * Set by the request callback and read by the click listener; the adapter is built from this
     * same list, so a click position indexes it directly.
     */
    private List<HouseLists> houseList;
    private String logTag = "SearchHouseFragment";
    /**
     * Filled from argument keys in onCreate; a null value means the filter is left out of the
     * request.
     */
    private String keyword, area, price, houseType, propertyType, floorArea, salesStatus, openingTime, renovation, features, brandId;
    private TextView searchText;
    private ImageView searchIcon;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        resultListView = (NoScrollListview) view.findViewById(R.id.search_listview);
        // These two views are looked up in the host activity, not in the fragment's own layout, so
        // the activity's layout must contain searchtext and searchtextt.
        searchText = (TextView) getActivity().findViewById(R.id.searchtext);
        searchIcon = (ImageView) getActivity().findViewById(R.id.searchtextt);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.logError(logTag, "当前点击项position为:" + position);
                // position is used as an index into houseList, which the adapter was built from.
                String hid = houseList.get(position).getId();
                String title = houseList.get(position).getTitle();
                // The detail URL is the fixed page address with the house id appended, e.g. id 42
                // gives ...&id=42.
                String loadUrl = "https://a.house.example/index.php?m=home&c=house&a=index&id=" + hid;
                Intent intent = new Intent(context,WebHouseActivity.class);
                intent.putExtra("hid",hid);
                intent.putExtra("url", loadUrl);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
    }

    /**
     * The bundle must carry the filter keys read in onCreate; getArguments is dereferenced there,
     * so creating the fragment without arguments is not supported.
     */
    public static SearchHouseFragment newInstance(Bundle bundle) {
        SearchHouseFragment fragment = new SearchHouseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_house;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Some argument keys differ from the request keys: "keyWord" is sent as "keyword", while
        // "housetype" and "mianji" keep their names.
        keyword = getArguments().getString("keyWord");
        area = getArguments().getString("area");
        price = getArguments().getString("price");
        houseType = getArguments().getString("housetype");
        propertyType = getArguments().getString("propertyType");
        floorArea = getArguments().getString("mianji");
        salesStatus = getArguments().getString("salesStatus");
        openingTime = getArguments().getString("openingTime");
        renovation = getArguments().getString("renovation");
        features = getArguments().getString("features");
        brandId = getArguments().getString("brandId");
        LogUtil.logError(logTag, "搜索字段keyWord:" + keyword + "----area:" + area + "----price:" + price + "----housetype:" + houseType+"---------"+brandId);
        // A refresh request is issued on each onCreate, including after the fragment is recreated.
        requestData(true);
    }

    @Override
    public void requestData(boolean isRefresh) {
        // Only null is skipped; an empty string is still sent as a parameter.
        Map<String, String> params = new HashMap<>();
        if (keyword != null)
            params.put("keyword", keyword);
        if (area != null)
            params.put("area", area);
        if (price != null)
            params.put("price", price);
        if (brandId != null) {
            Logger.d(brandId);
            params.put("brandId", brandId);
        }
        if (houseType != null)
            params.put("housetype", houseType);
        if (propertyType != null)
            params.put("propertyType", propertyType);
        if (floorArea != null)
            params.put("mianji", floorArea);
        if (salesStatus != null)
            params.put("salesStatus", salesStatus);
        if (openingTime != null)
            params.put("openingTime", openingTime);
        if (renovation != null)
            params.put("renovation", renovation);
        if (features != null)
            params.put("features", features);
        // isRefresh is passed straight through to HttpHelper.request.
        httpHelp.request("https://a.house.example//?m=mobile&c=house&a=search_house", params, isRefresh, new HttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtil.logError(logTag, "onSuccess: " + response);
                SearchHouseResult houseResult = null;
                try {
                    // A JSON syntax error leaves houseResult null, which falls through to the
                    // "search failed" branch below.
                    houseResult = gson.fromJson(response, SearchHouseResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only the code "1111" counts as success; any other code shows the failure text.
                if (houseResult != null && houseResult.getCode().equals("1111")) {
                    houseList = houseResult.getHouselist();
                    LogUtil.logError(logTag, "" + houseList);
                    // A null or empty list is treated as a successful search with no matches and
                    // shows the "no results" hint instead.
                    if (houseList != null && houseList.size() != 0) {
                        // A new adapter is created for each successful response instead of
                        // updating the old one.
                        houseAdapter = new HouseMainListAdapter(context, houseList);
                        resultListView.setAdapter(houseAdapter);
                    } else {
                        searchIcon.setVisibility(View.VISIBLE);
                        searchText.setVisibility(View.VISIBLE);
                        searchText.setText("您搜索的内容暂无结果换个关键词试试吧~");
                    }
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.VISIBLE);
                    searchText.setText("搜索失败~");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Network failures show the same text as parse and code failures.
                e.printStackTrace();
                searchIcon.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                searchText.setText("搜索失败~");
            }
        });
    }
}
