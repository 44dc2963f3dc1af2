/*
 * Shows new-housing clusters on an AMap map and lets the user narrow them with brand, area, price,
 * house-type and multi-choice feature filters. Camera moves drive loading: onCameraChangeFinish
 * turns the zoom into a band stored in zoomLevel, records the visible bounds and calls getData.
 * getData builds request parameters from that band, the filters and any clicked marker, and its
 * reply goes to showClusters, which fades out the old markers and adds one bubble per cluster. The
 * filter popups are only built in initBrandList after loadBrandList's reply, and getData reads
 * them, so the first load waits until the map has loaded and the brand request has finished.
 * Clicking a cluster zooms one band deeper, and at the deepest band opens a card that leads to the
 * house page.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.FilterItem;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.adapter.BaseListAdapter;
import cn.telvato.sknews.ui.bean.FindHouseRessult;
import cn.telvato.sknews.ui.bean.SpecGroupBean;
import cn.telvato.sknews.ui.widget.FlowLayout;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.FilterPopup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.maps.model.animation.AlphaAnimation;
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
 * Registers itself as the map's load, camera and marker listener in init, and as the click
 * listener for the filter bar, the overlay, the spec popup buttons and the marker card.
 */
public class HouseMapActivity extends BaseFragmentActivity implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, View.OnClickListener {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.topbar)
    LinearLayout mTopbar;
    @BindView(R.id.title_middle)
    LinearLayout titleMiddle;

    /**
     * Root of the marker popup card; its click is handled in onClick under R.id.mapHousePop and
     * opens the house page for selectedHouseId.
     */
    ConstraintLayout markerCard;



    private TextView brandText;
    private TextView areaText;
    private TextView priceText;
    private TextView houseTypeText;
    private TextView featuresText;
    /**
     * Dimming overlay shown while any filter popup is open; each popup's dismiss listener hides it
     * again, and clicking it dismisses whichever popup is showing.
     */
    private View darkView;

    private TextView popupTitle;
    private ImageView popupImage;
    private TextView popupPrice;
    /**
     * Visible-region bounds kept as strings, refreshed only in the "不限" branch of
     * onCameraChangeFinish and sent by getData only when zoomLevel is above 1.
     */
    String maxLat, minLat, maxLng, minLng;


    private MapView mv_map;
    private AMap map;
    /**
     * Markers from the latest response; showClusters moves them to a fade-out list before adding
     * new ones, so this list always holds only the newest set.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Holds the previous markers during a band-2 reload so they can be removed after the new
     * request is issued.
     */
    private List<Marker> removedMarkers = new ArrayList<>();

    private TextView confirmButton;
    private TextView resetButton;

    private String logTag = "HouseMapActivity";
    /**
     * "不限" means no area filter and is the only value under which camera moves trigger reloads;
     * any other value is sent as the area parameter and is reset to "不限" by the next finished
     * camera move or by a reply whose centre zoom is nonzero.
     */
    private String selectedArea = "不限";
    /**
     * Id of the house shown in the marker popup, passed as "hid" when the card is tapped.
     */
    private String selectedHouseId;
    /**
     * Centre returned by the last successful reply; getData sends its id as centerId when
     * cameraChangeCount is exactly 1.
     */
    private FindHouseRessult.Centre centre;


    /**
     * Current zoom band: 0 for zoom up to 9, 1 for 9 to 14, 2 for 14 to 16, 3 for 16 to 18. The
     * value 100 is set after an area-driven move so the next band check differs from every band
     * and reloads.
     */
    private int zoomLevel = 1;
    /**
     * Name of the area the camera was last centred on by a reply; the area filter reloads only
     * when the picked area differs from it.
     */
    private String areaName = "区域";
    /**
     * Id of the last clicked cluster, sent with its coordinates on the next request and cleared
     * after a successful reply.
     */
    private String clickAreaId;
    /**
     * Counts finished camera moves since the last area pick; it is reset to 0 there, so the first
     * move afterwards counts as 1.
     */
    private int cameraChangeCount = 0;

    /**
     * Coordinates of the last clicked cluster, sent alongside clickAreaId.
     */
    private double clickLat;
    private double clickLng;


    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    /**
     * Bottom card for a single house, shown only at band 3; while it is open the top bar and
     * filter bar are hidden.
     */
    private PopupWindow markerPopup;

    // 地图markerpopup布局的父布局
    private ConstraintLayout navBar;
    /**
     * Inflated layout of the marker popup, holding the title, price and image views filled on each
     * band-3 click.
     */
    private View markerPopupView;

    /**
     * List inside the feature popup; each row is one spec group rendered as a flow of toggle
     * chips.
     */
    private ListView specListView;

    /**
     * Multi-choice feature popup; a selection here only takes effect when the confirm button calls
     * getData.
     */
    private PopupWindow specPopup;
    private BaseListAdapter<SpecGroupBean> specAdapter;
    /**
     * All four are null until initBrandList runs after the brand request returns; onClick and
     * getData depend on them.
     */
    private FilterPopup brandFilter, areaFilter, priceFilter, houseTypeFilter;


    // 选中的筛选
    Set<String> selectedSpecs = new HashSet<>();
    /**
     * One set per feature group, in specGroups order; every title added to or removed from one of
     * these is also added to or removed from selectedSpecs, so the union set stays in step with
     * them.
     */
    Set<String> selectedPropertyTypes = new HashSet<>();
    Set<String> selectedAreas = new HashSet<>();
    Set<String> selectedSalesStatus = new HashSet<>();
    Set<String> selectedOpeningTimes = new HashSet<>();
    Set<String> selectedRenovations = new HashSet<>();
    Set<String> selectedFeatures = new HashSet<>();


    /**
     * Flat option lists for the FilterPopup widgets; the second FilterItem argument is the parent
     * id, with 0 marking top-level items.
     */
    private List<FilterItem> houseTypeOptions = new ArrayList<>();
    private List<FilterItem> priceOptions = new ArrayList<>();
    private List<FilterItem> tagOptions = new ArrayList<>();
    private List<FilterItem> areaOptions = new ArrayList<>();
    // 品牌数据
    private List<FilterItem> brandOptions = new ArrayList<>();
    /**
     * Six feature groups whose order must match the position switch in initSpecList and the
     * parameter names in getData; the adapter reads this same list object.
     */
    private List<SpecGroupBean> specGroups = new ArrayList<>();


    // 筛选列表选择状态保存
    private List<SpecGroupBean> selectedSpecGroups = new ArrayList<>();

    /**
     * Clusters from the last successful reply, handed to showClusters.
     */
    private List<FindHouseRessult.HouseaddressList> clusters;

    // 当前标签选择的选中目标
    Set<String> currentSpecSet  = new HashSet<>();


    /**
     * Last zoom seen in onCameraChangeFinish; getData sends it, and createMarkerIcon picks the
     * bubble style from it.
     */
    private float zoom = 10;
    /**
     * Zoom from the previous handled camera move; bands 0 and 1 reload only when the zoom actually
     * changed. It starts at 0f.
     */
    private float lastZoom;

    /**
     * A single fade-in animation instance reused by every new marker.
     */
    private AlphaAnimation markerAnim = new AlphaAnimation(0f, 1f);


    @Override
    protected int getLayoutId() {
        // Content layout holding the map, the filter bar and the dark overlay.
        return R.layout.activity_house_map;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void requestData(boolean isLoadMore) {

    }

    @Override
    protected void setData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the annotated views before initData reads the filter bar and overlay from the same
        // layout.
        ButterKnife.bind(this);
        // Starts the brand request, so the filters may still be null when the first map callbacks
        // arrive.
        initData();

        mBack.setOnClickListener(this);

        mv_map = (MapView)findViewById(R.id.map);
        // MapView needs this lifecycle call, with the saved bundle, before getMap is used in init.
        mv_map.onCreate(savedInstanceState);// 此方法必须重写

        // Gets the map, places the starting camera and registers the listeners.
        init();
    }




    /**
     * Set by onMarkerClick so the camera move it causes does not overwrite the area label with
     * "区域".
     */
    boolean fromMarkerClick = false;
    /**
     * Together with brandFilter being non-null, decides which of onMapLoaded and loadBrandList's
     * callback issues the first getData.
     */
    private boolean mapLoaded = false;

    /**
     * Decides after each camera move whether to reload clusters, based on which zoom band the
     * camera now falls in. Bands 0 and 1 reload only on entering a new band with a changed zoom;
     * bands 2 and 3 reload on every move because they send the visible bounds. Example: moving
     * from zoom 10 at band 1 to 12.5 does nothing, while panning at zoom 15 reloads each time.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {


        this.cameraChangeCount++;

        // From the second move after an area pick on, the stored area name is forgotten, so
        // choosing the same area again from the filter reloads.
        if (cameraChangeCount>1){
            areaName = "区域";
        }

        LogUtil.logError(logTag,"当前area为:"+selectedArea);
        //当筛选区域为不限时
        if ("不限".equals(selectedArea)){


            // Restores the area label to "区域" when the user moves the map themselves; a move
            // caused by a marker click keeps the clicked cluster's name.
            if (!"区域".equals(areaText.getText())  && !fromMarkerClick && cameraChangeCount>1){
                areaText.setText("区域");
            }

            fromMarkerClick = false;

            zoom = position.zoom;
            LogUtil.logError(logTag, "当前缩放等级为:"+zoom);
            LogUtil.logError(logTag, "当前缩放等级为上一级:"+lastZoom);
            LogUtil.logError(logTag, "当前缩放level等级为:"+zoomLevel);
            // farLeft gives the top-left corner (maximum latitude, minimum longitude) and
            // nearRight the bottom-right corner (minimum latitude, maximum longitude), so the two
            // points bound the visible region.
            VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
            LatLng leftTop = visibleRegion.farLeft;
            double maxLatLocal = leftTop.latitude;
            double minLngLocal = leftTop.longitude;
            LogUtil.logError(logTag, "左上角的经纬度为:" + maxLatLocal + "," + minLngLocal);
            LatLng rightDown = visibleRegion.nearRight;
            double minLatLocal = rightDown.latitude;
            double maxLngLocal = rightDown.longitude;
            LogUtil.logError(logTag, "右上角的经纬度为:" + minLatLocal + "," + maxLngLocal);
            maxLat = "" + maxLatLocal;
            minLat = "" + minLatLocal;
            maxLng = "" + maxLngLocal;
            minLng = "" + minLngLocal;

            // Band 0. getData runs before zoomLevel is updated, so this request decides whether to
            // send bounds using the previous band; coming from band 2, for example, it still sends
            // them.
            if (zoom > 0f && zoom<=9f && Math.abs(lastZoom-zoom) != 0f) {
                if (zoomLevel != 0){
                    map.clear();
                    getData();
                    zoomLevel = 0;
                }

            } else if (zoom > 9f && zoom<14f && Math.abs(lastZoom-zoom) != 0f) {
                if (zoomLevel != 1){
                    map.clear();
                    getData();
                    zoomLevel = 1;
                }

            } else if (zoom >= 14f && zoom<16f) {
                if (zoomLevel != 2){
                    map.clear();
                    zoomLevel = 2;
                }
                removedMarkers = new ArrayList<>();
                removedMarkers.addAll(markers);
                markers.clear();
                getData();
                for (int i = 0;i< removedMarkers.size();i++){
                    removedMarkers.get(i).remove();
                }
            } else if (zoom >= 16f && zoom < 18f){
                if (zoomLevel != 3){
                    map.clear();
                    zoomLevel = 3;
                }
                getData();

            }



            // Only updated in the "不限" branch, so an area-driven move does not count as a zoom
            // change for bands 0 and 1.
            lastZoom = zoom;
        }else {
            // A move caused by an area pick lands here: the area filter is dropped and the band is
            // forced to 100 so the next move reloads in whatever band it hits.
            selectedArea = "不限";
            zoomLevel = 100;
        }



    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The filter popups are built only after the brand list returns; until then taps on the
        // five filter labels are ignored instead of reaching null popups.
        if (brandFilter == null && (id == R.id.brand || id == R.id.tv_address || id == R.id.tv_demo
                || id == R.id.tv_demo2 || id == R.id.tv_demo3)) {
            return; // 筛选弹窗在品牌数据返回后才创建
        }

        switch (view.getId()){
            case R.id.back:
                finish();

                break;

            // 品牌
            case R.id.brand:
                // Only one filter popup is open at a time: each label first closes the other four,
                // then toggles its own.
                if (areaFilter.popupWindow.isShowing()) {
                    areaFilter.popupWindow.dismiss();
                }
                if (priceFilter.popupWindow.isShowing()) {
                    priceFilter.popupWindow.dismiss();
                }
                if (houseTypeFilter.popupWindow.isShowing()) {
                    houseTypeFilter.popupWindow.dismiss();
                }
                if (specPopup.isShowing()) {
                    specPopup.dismiss();
                }
                // The overlay fades in even when the tap closes the popup; the popup's dismiss
                // listener then hides it again.
                darkView.startAnimation(fadeInAnim);
                darkView.setVisibility(View.VISIBLE);
                if (!brandFilter.popupWindow.isShowing()) {
                    view.setSelected(true);
                    brandFilter.popupWindow.showAsDropDown(view,0,5);
                } else {
                    brandFilter.popupWindow.dismiss();
                }
                break;

            // 地区
            case R.id.tv_address:
                LogUtil.logError(logTag, "点击了区域");
                if (brandFilter.popupWindow.isShowing()) {
                    brandFilter.popupWindow.dismiss();
                }
                if (priceFilter.popupWindow.isShowing()) {
                    priceFilter.popupWindow.dismiss();
                }
                if (houseTypeFilter.popupWindow.isShowing()) {
                    houseTypeFilter.popupWindow.dismiss();
                }
                if (specPopup.isShowing()) {
                    specPopup.dismiss();
                }
                LogUtil.logError(logTag, "p0执行了展现");
                darkView.startAnimation(fadeInAnim);
                darkView.setVisibility(View.VISIBLE);
                if (!areaFilter.popupWindow.isShowing()) {
                    view.setSelected(true);
                    areaFilter.popupWindow.showAsDropDown(view,0,5);
                } else {
                    areaFilter.popupWindow.dismiss();
                }

                break;

            case R.id.mapHousePop:
                Intent intent = new Intent(HouseMapActivity.this, WebHouseActivity.class);
                // The id comes from the last band-3 marker click.
                intent.putExtra("hid",selectedHouseId);
                startActivity(intent);
                break;

            //预算
            case R.id.tv_demo:
                if (brandFilter.popupWindow.isShowing()) {
                    brandFilter.popupWindow.dismiss();
                }
                if (areaFilter.popupWindow.isShowing()) {
                    areaFilter.popupWindow.dismiss();
                }
                if (houseTypeFilter.popupWindow.isShowing()) {
                    houseTypeFilter.popupWindow.dismiss();
                }
                if (specPopup.isShowing()) {
                    specPopup.dismiss();
                }
                LogUtil.logError(logTag, "p1执行了展现");
                darkView.startAnimation(fadeInAnim);
                darkView.setVisibility(View.VISIBLE);
                if (!priceFilter.popupWindow.isShowing()) {
                    view.setSelected(true);
                    priceFilter.popupWindow.showAsDropDown(view,0,5);
                } else {
                    priceFilter.popupWindow.dismiss();
                }
                break;

            //房型
            case R.id.tv_demo2:
                if (brandFilter.popupWindow.isShowing()) {
                    brandFilter.popupWindow.dismiss();
                }
                if (areaFilter.popupWindow.isShowing()) {
                    areaFilter.popupWindow.dismiss();
                }
                if (priceFilter.popupWindow.isShowing()) {
                    priceFilter.popupWindow.dismiss();
                }
                if (specPopup.isShowing()) {
                    specPopup.dismiss();
                }
                LogUtil.logError(logTag, "p2执行了展现");
                darkView.startAnimation(fadeInAnim);
                darkView.setVisibility(View.VISIBLE);
                if (!houseTypeFilter.popupWindow.isShowing()) {
                    view.setSelected(true);
                    houseTypeFilter.popupWindow.showAsDropDown(view,0,5);
                } else {
                    houseTypeFilter.popupWindow.dismiss();
                }


                break;

            //其他
            case R.id.tv_demo3:
                if (brandFilter.popupWindow.isShowing()) {
                    brandFilter.popupWindow.dismiss();
                }
                if (areaFilter.popupWindow.isShowing()) {
                    areaFilter.popupWindow.dismiss();
                }
                if (priceFilter.popupWindow.isShowing()) {
                    priceFilter.popupWindow.dismiss();
                }
                if (houseTypeFilter.popupWindow.isShowing()) {
                    houseTypeFilter.popupWindow.dismiss();
                }
                // Unlike the other labels, the overlay is made visible only when this popup opens.
                darkView.startAnimation(fadeInAnim);
                if (!specPopup.isShowing()) {
                    darkView.setVisibility(View.VISIBLE);
                    LogUtil.logError(logTag, "p3执行了展现");
                    view.setSelected(true);
                    specPopup.showAsDropDown(view,0,5);

                } else {
                    LogUtil.logError(logTag, "p3执行了回收");
                    specPopup.dismiss();
                }


                break;


            //规格筛选弹窗
            case R.id.define://确定
                // The feature popup's own dismiss listener does not reload, so confirm clears the
                // map and requests with the current feature sets.
                specPopup.dismiss();
                map.clear();
                getData();
                break;
            case R.id.rest://重置

                // Clears the selection sets, then rebinds the rows so every chip is drawn
                // unselected again.
                clearSelectSpecs();
                specAdapter.notifyDataSetChanged();
                break;


            // The feature popup is not focusable, so outside taps do not close it; tapping this
            // overlay is what dismisses it, along with any other open filter.
            case R.id.main_darkview:
                LogUtil.logError(logTag, "点击了覆盖层");
                if (brandFilter.popupWindow.isShowing()){
                    brandFilter.popupWindow.dismiss();
                }
                if (areaFilter.popupWindow.isShowing()){
                    areaFilter.popupWindow.dismiss();
                }
                if (houseTypeFilter.popupWindow.isShowing()){
                    LogUtil.logError(logTag, "p2执行了回收");
                    houseTypeFilter.popupWindow.dismiss();
                }
                if (specPopup.isShowing()){
                    LogUtil.logError(logTag, "p3执行了回收");
                    specPopup.dismiss();
                }
                if (priceFilter.popupWindow.isShowing()){
                    priceFilter.popupWindow.dismiss();
                }

                break;

        }
    }

    @OnClick(R.id.title_middle)
    public void onViewClicked(View view) {
        // REORDER_TO_FRONT brings an existing search screen forward instead of stacking a new one.
        if (view.getId() == R.id.title_middle) {
            Intent intent = new Intent(this, HouseSearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to MapView so the map pauses, resumes, saves state and
        // is destroyed with the screen.
        mv_map.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mv_map.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_map.onSaveInstanceState(outState);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_map.onDestroy();


    }




    @Override
    public void onMapLoaded() {
        // If the brand list already arrived the first load starts here; otherwise loadBrandList's
        // callback starts it once the filters exist.
        mapLoaded = true;
        if (brandFilter != null) {
            getData();
        }

    }

    /**
     * Every group set is cleared only when the union set has something in it; since chip clicks
     * update both together, an empty union means the group sets are empty too.
     */
    private void clearSelectSpecs() {
         if (!selectedSpecs.isEmpty()){
             selectedSpecs.clear();
             selectedPropertyTypes.clear();
             selectedAreas.clear();
             selectedSalesStatus.clear();
             selectedOpeningTimes.clear();
             selectedRenovations.clear();
             selectedFeatures.clear();


         }
    }


    /**
     * 获取数据，并载入
     */
    private void getData() {

        Logger.d("getData()");
        HashMap<String, String> params = new HashMap<>();
        // Sent as a decimal string, for example "12.5".
        params.put("zoom",""+zoom);
        params.put("area",""+selectedArea);


            //价格筛选
            if (null!=priceFilter.selectedValues[0] && null!=priceFilter.selectedValues[1]){
                // Price is sent as the two selected slots joined by a colon, and only when both
                // are set.
                params.put("price",priceFilter.selectedValues[0]+":"+priceFilter.selectedValues[1]);
            }
            //品牌开发商
            if ((null!=brandFilter.selectedValues[0]) && !("".equals(brandFilter.selectedValues[0]))){
                // The gate checks slot 0 but the value sent is slot 1.
                params.put("brandId",""+brandFilter.selectedValues[1]);
            }

            // 户型
            if (null!=houseTypeFilter.selectedValues[0] && !"".equals(houseTypeFilter.selectedValues[0])){
                params.put("housetype",""+houseTypeFilter.selectedValues[0]);
            }

            //经纬度,不是大区域的时候传递
            if (zoomLevel>1){
                params.put("max_lat",""+maxLat);
                params.put("min_lat",""+minLat);
                params.put("max_lng",""+maxLng);
                params.put("min_lng",""+minLng);
            }

            // 其他
            if (!selectedSpecs.isEmpty()) {
                if (!selectedPropertyTypes.isEmpty()) {
                    params.put("propertyType", "" + StringUtils.join(new ArrayList<>(selectedPropertyTypes).toArray(new String[0]), ","));
                }
                if (!selectedAreas.isEmpty()) {
                    params.put("mianji", "" + StringUtils.join(new ArrayList<>(selectedAreas).toArray(new String[0]), ","));
                }
                if (!selectedSalesStatus.isEmpty()) {
                    params.put("salesStatus", "" + StringUtils.join(new ArrayList<>(selectedSalesStatus).toArray(new String[0]), ","));
                }
                if (!selectedOpeningTimes.isEmpty()) {
                    params.put("openingTime", "" + StringUtils.join(new ArrayList<>(selectedOpeningTimes).toArray(new String[0]), ","));
                }
                if (!selectedRenovations.isEmpty()) {
                    params.put("renovation", "" + StringUtils.join(new ArrayList<>(selectedRenovations).toArray(new String[0]), ","));
                }
                if (!selectedFeatures.isEmpty()) {
                    params.put("features", "" + StringUtils.join(new ArrayList<>(selectedFeatures).toArray(new String[0]), ","));
                }
            }

            // Sent only for the first request after a marker click, because a successful reply
            // clears clickAreaId.
            if(null!=clickAreaId){
                params.put("clickAreaId",""+clickAreaId);
                params.put("clickLat",""+clickLat);
                params.put("clickLng",""+clickLng);
            }

            // Only the request made while exactly one camera move has finished since the last area
            // pick carries the previous reply's centre id.
            if (cameraChangeCount == 1 && centre!=null){
                params.put("centerId",""+centre.getId());
            }

        httpHelp.request("https://a.housemap.example//?m=mobile&c=house&a=getHouseMapClusterData", params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.d(result);

                Logger.json(result);

                FindHouseRessult findHouseRessult = null;
                try {
                    // A malformed body leaves findHouseRessult null, which skips all drawing
                    // below.
                    findHouseRessult = gson.fromJson(result, FindHouseRessult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                //筛选成功
                if (null!=findHouseRessult && findHouseRessult.getCode().equals("1111")){

                    clusters = findHouseRessult.getCluster();
                    centre = null;
                    centre = findHouseRessult.getCentre();



                    if (null!=clusters){
                        // Drawn before the camera moves, so the resulting camera callback sees the
                        // new markers already in place.
                        showClusters(clusters);
                    }

                     if (null!=centre){
                         // Remembered so the area filter can tell whether the next pick is the
                         // same area.
                         areaName = centre.getName();
                     LatLng centrePoint = new LatLng(centre.getLat(),centre.getLng());
                         // A nonzero centre zoom moves the camera there and clears the area filter
                         // at once; otherwise the camera goes to zoom 14 and the area is cleared
                         // by the next camera callback.
                         if (!"0".equals(String.valueOf(centre.getZoom()))){
                             map.moveCamera(CameraUpdateFactory.newLatLngZoom(centrePoint, centre.getZoom()));
                         selectedArea = "不限";
                     }else {
                         map.moveCamera(CameraUpdateFactory.newLatLngZoom(centrePoint, 14f));
                         }
                     }
                     // Clearing here means the click coordinates are sent with one successful
                     // request only.
                     clickAreaId = null;
                }

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });



    }

    /**
     * 设置一些amap的属性
     */
    private void init() {

        // Runs once per map instance; later calls keep the existing map and listeners.
        if (map == null) {
           // Privacy consent is reported to the SDK before the map is obtained.
           MapsInitializer.updatePrivacyShow(context, true, true);
            MapsInitializer.updatePrivacyAgree(context, true);

            map = mv_map.getMap();
            // Fixed starting point at zoom 10, which falls in band 1 and matches the initial
            // zoomLevel of 1, so the first camera callback does not reload by itself.
            LatLng temp = new LatLng(29.563761, 106.550464);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(temp, 10f));
            map.setOnMapLoadedListener(this);
            map.setOnCameraChangeListener(this);
            map.setOnMarkerClickListener(this);
        }

    }


    /**
     * 初始化筛选数据和控件，品牌数据获取后初始化筛选器
     */
    private void initData() {
        // Order matters: the spec and option lists and the filter bar views must exist before the
        // brand callback builds the popups that use them.
        initSpecData();
        initAreaData();
        initFilterBar();
        loadBrandList();
    }

    private void initSpecData() {
        // Cleared first so repeated calls do not duplicate groups in the shared list the adapter
        // displays.
        specGroups.clear();
        List<SpecGroupBean.SpecBean> fangYuanLeiXingItems = new ArrayList<>();
        fangYuanLeiXingItems.add(new SpecGroupBean.SpecBean("住宅"));
        fangYuanLeiXingItems.add(new SpecGroupBean.SpecBean("别墅"));
        fangYuanLeiXingItems.add(new SpecGroupBean.SpecBean("公寓"));
        fangYuanLeiXingItems.add(new SpecGroupBean.SpecBean("商铺"));
        fangYuanLeiXingItems.add(new SpecGroupBean.SpecBean("写字楼"));
        SpecGroupBean fangYuanLeiXingGroup = new SpecGroupBean("物业类型", fangYuanLeiXingItems);
        // Group 0, matched to selectedPropertyTypes and sent as propertyType.
        specGroups.add(fangYuanLeiXingGroup);


        List<SpecGroupBean.SpecBean> mianJiItems = new ArrayList<>();
        mianJiItems.add(new SpecGroupBean.SpecBean("60以下"));
        mianJiItems.add(new SpecGroupBean.SpecBean("60-80"));
        mianJiItems.add(new SpecGroupBean.SpecBean("80-100"));
        mianJiItems.add(new SpecGroupBean.SpecBean("100-120"));
        mianJiItems.add(new SpecGroupBean.SpecBean("120-150"));
        mianJiItems.add(new SpecGroupBean.SpecBean("150-200"));
        mianJiItems.add(new SpecGroupBean.SpecBean("200以上"));
        SpecGroupBean mianJiGroup = new SpecGroupBean("面积(㎡)", mianJiItems);
        // Group 1, matched to selectedAreas and sent as mianji.
        specGroups.add(mianJiGroup);

        List<SpecGroupBean.SpecBean> xiaoShouZhuangTaiItems = new ArrayList<>();
        xiaoShouZhuangTaiItems.add(new SpecGroupBean.SpecBean("在售"));
        xiaoShouZhuangTaiItems.add(new SpecGroupBean.SpecBean("待售"));
        xiaoShouZhuangTaiItems.add(new SpecGroupBean.SpecBean("售罄"));
        SpecGroupBean xiaoShouZhuangTaiGroup = new SpecGroupBean("销售状态", xiaoShouZhuangTaiItems);
        // Group 2, matched to selectedSalesStatus and sent as salesStatus.
        specGroups.add(xiaoShouZhuangTaiGroup);


        List<SpecGroupBean.SpecBean> kaiPanShiJianItems = new ArrayList<>();
        kaiPanShiJianItems.add(new SpecGroupBean.SpecBean("本月开盘"));
        kaiPanShiJianItems.add(new SpecGroupBean.SpecBean("未来一个月"));
        kaiPanShiJianItems.add(new SpecGroupBean.SpecBean("未来三个月"));
        kaiPanShiJianItems.add(new SpecGroupBean.SpecBean("未来半年"));
        kaiPanShiJianItems.add(new SpecGroupBean.SpecBean("过去一个月"));
        kaiPanShiJianItems.add(new SpecGroupBean.SpecBean("过去三个月"));
        kaiPanShiJianItems.add(new SpecGroupBean.SpecBean("全部已开盘"));
        SpecGroupBean kaiPanShiJianGroup = new SpecGroupBean("开盘时间", kaiPanShiJianItems);
        // Group 3, the only single-choice group, matched to selectedOpeningTimes and sent as
        // openingTime.
        specGroups.add(kaiPanShiJianGroup);

        List<SpecGroupBean.SpecBean> zhuangXiuItems = new ArrayList<>();
        zhuangXiuItems.add(new SpecGroupBean.SpecBean("毛坯"));
        zhuangXiuItems.add(new SpecGroupBean.SpecBean("简装修"));
        zhuangXiuItems.add(new SpecGroupBean.SpecBean("带装修"));
        SpecGroupBean zhuangXiuGroup = new SpecGroupBean("装修", zhuangXiuItems);
        // Group 4, matched to selectedRenovations and sent as renovation.
        specGroups.add(zhuangXiuGroup);


        List<SpecGroupBean.SpecBean> loupanTeseItems = new ArrayList<>();
        loupanTeseItems.add(new SpecGroupBean.SpecBean("品牌开发商"));
        loupanTeseItems.add(new SpecGroupBean.SpecBean("轨交房"));
        loupanTeseItems.add(new SpecGroupBean.SpecBean("热门楼盘"));
        loupanTeseItems.add(new SpecGroupBean.SpecBean("低总价"));
        SpecGroupBean loupanTeseGroup = new SpecGroupBean("楼盘特色", loupanTeseItems);
        // Group 5, matched to selectedFeatures and sent as features.
        specGroups.add(loupanTeseGroup);
    }

    /**
     * 初始化区域、户型、价格和附加数据
     */
    private void initAreaData() {

        // The first entry's name equals the default selectedArea, so picking it sends the no-area
        // value.
        areaOptions.add(new FilterItem(1, 0, "不限"));
        areaOptions.add(new FilterItem(2, 0, "渝北"));
        areaOptions.add(new FilterItem(3, 0, "巴南"));
        areaOptions.add(new FilterItem(4, 0, "九龙坡"));
        areaOptions.add(new FilterItem(5, 0, "沙坪坝"));
        areaOptions.add(new FilterItem(6, 0, "南岸"));
        areaOptions.add(new FilterItem(7, 0, "江北"));
        areaOptions.add(new FilterItem(7, 0, "两江新区"));
        areaOptions.add(new FilterItem(7, 0, "重庆周边"));
        areaOptions.add(new FilterItem(7, 0, "璧山"));
        areaOptions.add(new FilterItem(7, 0, "北碚"));
        areaOptions.add(new FilterItem(7, 0, "渝中"));
        areaOptions.add(new FilterItem(7, 0, "大渡口"));
        areaOptions.add(new FilterItem(7, 0, "江津"));
        areaOptions.add(new FilterItem(7, 0, "万州"));
        areaOptions.add(new FilterItem(7, 0, "合川"));
        areaOptions.add(new FilterItem(7, 0, "大足"));
        areaOptions.add(new FilterItem(7, 0, "永川"));
        areaOptions.add(new FilterItem(7, 0, "南川"));
        areaOptions.add(new FilterItem(7, 0, "涪陵"));
        areaOptions.add(new FilterItem(7, 0, "长寿"));
        areaOptions.add(new FilterItem(7, 0, "黔江"));
        areaOptions.add(new FilterItem(7, 0, "忠县"));


        houseTypeOptions.add(new FilterItem(1, 0, "不限"));
        houseTypeOptions.add(new FilterItem(2, 0, "一室"));
        houseTypeOptions.add(new FilterItem(3, 0, "二室"));
        houseTypeOptions.add(new FilterItem(4, 0, "三室"));
        houseTypeOptions.add(new FilterItem(5, 0, "四室"));
        houseTypeOptions.add(new FilterItem(6, 0, "五室以上"));

        //左上的表头列表数据

        priceOptions.add(new FilterItem(1, 0, "单价"));
        priceOptions.add(new FilterItem(2, 0, "总价"));

        //左下的单价---建数据
        priceOptions.add(new FilterItem(3, 1, "不限"));
        priceOptions.add(new FilterItem(4, 1, "5千以下"));
        priceOptions.add(new FilterItem(5, 1, "5-7千"));
        priceOptions.add(new FilterItem(6, 1, "7-8千"));
        priceOptions.add(new FilterItem(7, 1, "8千-1万"));
        priceOptions.add(new FilterItem(8, 1, "1-1.5万"));
        priceOptions.add(new FilterItem(9, 1, "1.5-2万"));
        priceOptions.add(new FilterItem(10, 1, "2万以上"));

        //右下的总价---建数据
        priceOptions.add(new FilterItem(11, 2, "不限"));
        priceOptions.add(new FilterItem(12, 2, "50万以下"));
        priceOptions.add(new FilterItem(13, 2, "50-70万"));
        priceOptions.add(new FilterItem(14, 2, "70-90万"));
        priceOptions.add(new FilterItem(15, 2, "90-100万"));
        priceOptions.add(new FilterItem(16, 2, "100-150万"));
        priceOptions.add(new FilterItem(17, 2, "150-200万"));
        priceOptions.add(new FilterItem(18, 2, "200万以上"));


        // A tree built by parent id, for example 男性 has parent 13, which is 性别.
        tagOptions.add(new FilterItem(1, 0, "语言"));
        tagOptions.add(new FilterItem(2, 1, "说话的"));
        tagOptions.add(new FilterItem(3, 1, "编程的"));
        tagOptions.add(new FilterItem(4, 1, "凑数的"));
        tagOptions.add(new FilterItem(5, 1, "还是凑数的"));
        tagOptions.add(new FilterItem(6, 2, "中文"));
        tagOptions.add(new FilterItem(7, 2, "英文"));
        tagOptions.add(new FilterItem(8, 2, "法语"));
        tagOptions.add(new FilterItem(9, 2, "日语"));
        tagOptions.add(new FilterItem(10, 3, "C语言"));
        tagOptions.add(new FilterItem(11, 3, "Java"));
        tagOptions.add(new FilterItem(12, 3, "Python"));
        tagOptions.add(new FilterItem(13, 0, "性别"));
        tagOptions.add(new FilterItem(14, 13, "男性"));
        tagOptions.add(new FilterItem(15, 13, "女性"));
        tagOptions.add(new FilterItem(16, 0, "课程"));
        tagOptions.add(new FilterItem(17, 16, "公选课"));
        tagOptions.add(new FilterItem(18, 16, "专业课"));
        tagOptions.add(new FilterItem(19, 17, "大英"));
        tagOptions.add(new FilterItem(20, 17, "数学"));
        tagOptions.add(new FilterItem(21, 18, "数据库"));
        tagOptions.add(new FilterItem(22, 18, "数据结构"));
        tagOptions.add(new FilterItem(23, 18, "操作系统"));
        tagOptions.add(new FilterItem(24, 0, "凑数"));
    }

    /**
     * 初始化筛选器
     */
    private void initBrandList() {
        // One background drawable instance is shared by all the popups.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bg_filter_down);

        View oneLayoutView = LayoutInflater.from(this).inflate(R.layout.popup_one_layout, null);
        ListView listView0 = (ListView) oneLayoutView.findViewById(R.id.pop_listview);

        brandFilter = new FilterPopup(this, brandOptions, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_272), oneLayoutView, drawable, listView0);
        brandFilter.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(fadeOutAnim);
                darkView.clearAnimation();
                darkView.setVisibility(View.GONE);
                // Acts only when slots 3 and 0 are both set; the label shows slot 0, and getData
                // then sends slot 1 as brandId.
                if (brandFilter.selectedValues[3] != null && brandFilter.selectedValues[0] != null) {

                    //点击对应选项收起页面并更改顶部 的title
                    brandText.setText(brandFilter.selectedValues[0]);

                    getData();


                }
            brandText.setSelected(false);
            }
        });

        View twoLayoutView = LayoutInflater.from(this).inflate(R.layout.popup_one_layout, null);
        ListView listView = (ListView) twoLayoutView.findViewById(R.id.pop_listview);


        // Reads index 1, so the area list must hold at least two entries by now.
        LogUtil.logError(logTag, "list0的数据为:" + areaOptions.get(1).getName());


        areaFilter = new FilterPopup(this, areaOptions, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_272), twoLayoutView, drawable, listView);
        areaFilter.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(fadeOutAnim);
                darkView.clearAnimation();
                darkView.setVisibility(View.GONE);
                if (areaFilter.selectedValues[3] != null && areaFilter.selectedValues[0] != null) {

                    //点击对应选项收起页面并更改顶部 的title
                    areaText.setText(areaFilter.selectedValues[0]);

                    //点击了不同的区域时重新加载数据
                    if (!areaName.equals(areaFilter.selectedValues[0])) {
                        selectedArea = areaFilter.selectedValues[0];
                        map.clear();
                        cameraChangeCount = 0;
                        getData();
                    }
                }
                areaText.setSelected(false);
            }
        });

        View twoFilter = LayoutInflater.from(this).inflate(R.layout.popup_double_layout, null);
        ListView listView1 = (ListView) twoFilter.findViewById(R.id.pop_listview_left);
        ListView listView2 = (ListView) twoFilter.findViewById(R.id.pop_listview_right);


        priceFilter = new FilterPopup(this, priceOptions, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_185), twoFilter, drawable, listView1, listView2);
        priceFilter.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(fadeOutAnim);
                darkView.clearAnimation();
                darkView.setVisibility(View.GONE);
                if (priceFilter.selectedValues[3] != null && priceFilter.selectedValues[0] != null) {
                    // Reloads only once slot 1 is set, which is also when getData has both halves
                    // of the price pair; with only slot 0 set the label changes and the map stays
                    // as it is.
                    if (priceFilter.selectedValues[1] != null) {
                        priceText.setText(priceFilter.selectedValues[1]);
                        map.clear();
                        getData();

                    } else {
                        priceText.setText(priceFilter.selectedValues[0]);
                    }

                }
                priceText.setSelected(false);

            }
        });

        View threeLayoutView = LayoutInflater.from(this).inflate(R.layout.popup_one_layout, null);
        ListView listView3 = (ListView) threeLayoutView.findViewById(R.id.pop_listview);

        houseTypeFilter = new FilterPopup(this, houseTypeOptions, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_185), threeLayoutView, drawable, listView3);
        houseTypeFilter.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(fadeOutAnim);
                darkView.clearAnimation();
                darkView.setVisibility(View.GONE);
                // Any selection reloads, including picking the same house type again.
                if (houseTypeFilter.selectedValues[3] != null && houseTypeFilter.selectedValues[0] != null) {
                    houseTypeText.setText(houseTypeFilter.selectedValues[0]);

                    map.clear();
                    getData();
                }

                houseTypeText.setSelected(false);
            }
        });

        // 全部筛选

        View fourLayoutView = LayoutInflater.from(this).inflate(R.layout.popup_checkbox_layout, null);

        specListView = fourLayoutView.findViewById(R.id.spec_lv);

        confirmButton = fourLayoutView.findViewById(R.id.define);
        confirmButton.setOnClickListener(this);

        resetButton = fourLayoutView.findViewById(R.id.rest);
        resetButton.setOnClickListener(this);

        // Must run after specListView is found, because the adapter is attached to it.
        initSpecList();


        specPopup = new PopupWindow(fourLayoutView,ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_370), true);
        // Not focusable, so outside taps go to the views below; the dark overlay click is what
        // closes it.
        specPopup.setFocusable(false);
        specPopup.setBackgroundDrawable(drawable);
        specPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Serialises both lists only for logging; closing this popup does not change the
                // map.
                Gson gson = new Gson();
                String selectStr = gson.toJson(selectedSpecGroups);

                String sSelectStr1 = gson.toJson(specGroups);
                LogUtil.logError(logTag, "当前保存的标签为：" + selectStr);
                LogUtil.logError(logTag, "当前保存的标签为1：" + sSelectStr1);

                darkView.startAnimation(fadeOutAnim);
                darkView.clearAnimation();
                darkView.setVisibility(View.GONE);
                featuresText.setSelected(false);


            }
        });

        // 标记点击弹窗

        markerPopupView = LayoutInflater.from(this).inflate(R.layout.popup_map_house_layout,null);
        markerCard = (ConstraintLayout) markerPopupView.findViewById(R.id.mapHousePop);
        markerCard.setOnClickListener(this);



        popupTitle = (TextView) markerPopupView.findViewById(R.id.title);
        popupPrice = (TextView) markerPopupView.findViewById(R.id.price);
        popupImage = (ImageView) markerPopupView.findViewById(R.id.titleImg);

        // Focusable, so an outside tap or back press dismisses it and the listener below restores
        // the bars hidden by onMarkerClick.
        markerPopup = new PopupWindow(markerPopupView,ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_264), true);
        markerPopup.setFocusable(true);

        markerPopup.setBackgroundDrawable(drawable);

        markerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTopbar.setVisibility(View.VISIBLE);
                navBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取品牌数据，之后初始化筛选器
     */
    private void loadBrandList() {
        HashMap<String, String> params = new HashMap<>();
        httpHelp.request("https://a.housemap.example/site/index.php/index/House_Product/getAllProduct", params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                Logger.json(result);
                try {
                    Type type = new TypeToken<List<FilterItem>>() {
                    }.getType();
                    brandOptions = null;
                    brandOptions = gson.fromJson(result, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // A parse error or null body falls back to an empty list so the brand popup can
                // still be built.
                if (brandOptions == null) {
                    brandOptions = new ArrayList<>();
                }
                for (int i = 0; i < brandOptions.size(); i++) {

                    // Copies each brand's title into the name field, which is what the FilterPopup
                    // shows.
                    brandOptions.get(i).setName(brandOptions.get(i).getTitle());
                }
                initBrandList();
                if (mapLoaded) {
                    getData();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed request still builds the popups, with whatever brandOptions holds,
                // initially the empty list.
                initBrandList();
                if (mapLoaded) {
                    getData();
                }
            }
        });


    }

    /**
     * 初始化筛选布局中的控件
     */
    private void initFilterBar() {

        // The filter bar container; the marker popup is anchored to it and hides it while open.
        navBar = findViewById(R.id.nav);

        brandText = findViewById(R.id.brand);
        areaText = findViewById(R.id.tv_address);
        priceText = findViewById(R.id.tv_demo);
        houseTypeText = findViewById(R.id.tv_demo2);
        featuresText = findViewById(R.id.tv_demo3);


        brandText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        priceText.setOnClickListener(this);
        houseTypeText.setOnClickListener(this);
        featuresText.setOnClickListener(this);

        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
        darkView = findViewById(R.id.main_darkview);
        darkView.setOnClickListener(this);
        // The overlay starts hidden; it is shown only when a filter label is tapped.
        darkView.startAnimation(fadeInAnim);
        darkView.setVisibility(View.GONE);
    }


    /**
     * 初始化多选框列表
     */
    private void initSpecList() {

        if (specAdapter!= null){
            specAdapter.notifyDataSetChanged();
        }else {
            // Each row rebuilds its chips on every bind, so chip colours always reflect
            // selectedSpecs at bind time.
            specAdapter = new BaseListAdapter<SpecGroupBean>(this, this.specGroups, R.layout.item_spec_lay) {
                @Override
                protected void bindView(View convertView, SpecGroupBean bean, int position) {
                    TextView specTypeTextView = convertView.findViewById(R.id.spec_type);
                    specTypeTextView.setText(bean.getName());
                    FlowLayout flowLayout = convertView.findViewById(R.id.spec_flow_layout);
                    flowLayout.removeAllViews();
                    final List<SpecGroupBean.SpecBean> selectList = new ArrayList<>();
                    for (int i = 0; i < bean.getListGuiGe().size(); i++) {
                        TextView specItemTextView = (TextView) inflater.inflate(R.layout.spec_item, flowLayout, false);
                        final String temspecTitle = bean.getListGuiGe().get(i).getName();
                        specItemTextView.setText(temspecTitle);
                        //确定是否为选中状态
                        if (null != selectedSpecs && selectedSpecs.contains(temspecTitle)) {



                            bean.getListGuiGe().get(i).setSelect(true);
                            specItemTextView.setBackgroundResource(R.drawable.spec_selected_bg);
                            specItemTextView.setTextColor(getResources().getColor(R.color.yellow_2));
                        }
                        flowLayout.addView(specItemTextView);
                        final int index = i;

                        //设置点击事件，添加beanlistview选中效果
                        specItemTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                // The row position picks the group's own set; this only lines up
                                // while specGroups keeps its six groups in the order built in
                                // initSpecData.
                                switch (position) {

                                    case 0:
                                        currentSpecSet = selectedPropertyTypes;
                                        break;
                                    case 1:
                                        currentSpecSet = selectedAreas;
                                        break;
                                    case 2:
                                        currentSpecSet = selectedSalesStatus;
                                        break;
                                    case 3:
                                        currentSpecSet = selectedOpeningTimes;
                                        break;
                                    case 4:
                                        currentSpecSet = selectedRenovations;
                                        break;
                                    case 5:
                                        currentSpecSet = selectedFeatures;
                                        break;
                                }

                                // A second tap on a selected chip removes it from both the group
                                // set and the union set.
                                if (currentSpecSet != null && currentSpecSet.contains(temspecTitle)) {
                                    bean.getListGuiGe().get(index).setSelect(false);
                                    specItemTextView.setBackgroundResource(R.drawable.spec_select_bg);
                                    specItemTextView.setTextColor(getResources().getColor(R.color.goods_spec_color));
                                    currentSpecSet.remove(temspecTitle);
                                    selectedSpecs.remove(temspecTitle);
                                } else {
                                    // 开盘时间为单选，先清除该组所有选中
                                    if (position==3) {
                                        for (int i=0;i < bean.getListGuiGe().size();i++){

                                            final String temOpenTime = bean.getListGuiGe().get(i).getName();
                                                // Child i of the flow layout is chip i, because the
                                                // layout was emptied and chips were added in item
                                                // order during bind.
                                                TextView clearTemTxt = (TextView) flowLayout.getChildAt(i);
                                                bean.getListGuiGe().get(i).setSelect(false);
                                                clearTemTxt.setBackgroundResource(R.drawable.spec_select_bg);
                                                clearTemTxt.setTextColor(getResources().getColor(R.color.goods_spec_color));
                                                currentSpecSet.remove(temOpenTime);
                                                selectedSpecs.remove(temOpenTime);
                                        }
                                    }

                                    bean.getListGuiGe().get(index).setSelect(true);

                                    specItemTextView.setBackgroundResource(R.drawable.spec_selected_bg);
                                    specItemTextView.setTextColor(getResources().getColor(R.color.yellow_2));
                                    // Both sets get the title, keeping clearSelectSpecs and
                                    // getData in step.
                                    currentSpecSet.add(temspecTitle);
                                    selectedSpecs.add(temspecTitle);
                                }
                            }
                        });


                    }
                }

            };
            specListView.setAdapter(specAdapter);
        }



    }


    /**
     * Fades out the current markers and adds one marker per cluster in the reply. The old set is
     * copied and markers emptied first, so the new markers land in a fresh list while the old ones
     * are removed when their fade ends.
     */
    private void showClusters(List<FindHouseRessult.HouseaddressList> data) {


        List<Marker> oldMarkers = new ArrayList<>();
        oldMarkers.addAll(markers);
        markers.clear();

        // One fade-out instance and one listener are shared by every old marker; the first end
        // callback removes them all, and later callbacks find the list empty.
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        MarkerAnimationListener markerAnimationListener = new MarkerAnimationListener(oldMarkers);

        for (int i=0 ; i<oldMarkers.size();i++){
            oldMarkers.get(i).setAnimation(anim);
            oldMarkers.get(i).setAnimationListener(markerAnimationListener);
            oldMarkers.get(i).startAnimation();
        }

        // An empty list only clears the map of the old markers.
        for (FindHouseRessult.HouseaddressList item : data) {
            addMarker(item);
        }

    }

    class MarkerAnimationListener implements com.amap.api.maps.model.animation.Animation.AnimationListener {

        private List<Marker> markers;

        MarkerAnimationListener(List<Marker> markers){

            this.markers = markers;
        }
        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {

            // Walks backwards so removing items does not shift the ones still to visit.
            for (int i = markers.size()-1 ; i >= 0;i--){
                Marker itemMarker = markers.get(i);
                itemMarker.remove();
                markers.remove(itemMarker);
            }
            markers.clear();
        }
    }


    /**
     * Rounds to the nearest pixel: 80 dp at density 3.0 gives 240 plus 0.5, then 240.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void addMarker(FindHouseRessult.HouseaddressList item) {




        double lat = item.getLat();
        double lng = item.getLng();


        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOption = new MarkerOptions();
        // The anchor sits at the icon's centre so the bubble is centred on the cluster position.
        markerOption
            .anchor(0.5f, 0.5f)
            .icon(createMarkerIcon(item))
            .position(latLng);

        Marker marker = map.addMarker(markerOption);
        // The cluster data rides on the marker so onMarkerClick can read it back.
        marker.setObject(item);
        markers.add(marker);

        if (zoomLevel == 2){
            LogUtil.logError(logTag,"marker1的标题为:"+item.getAreaname());
        }



        // 设置透明度动画。
        marker.setAnimation(markerAnim);
        marker.startAnimation();
    }

    /**
     * 生成气泡图标
     */
    private BitmapDescriptor createMarkerIcon(FindHouseRessult.HouseaddressList data) {
        // A null count is read as "0"; the count text must be a plain integer for the parse to
        // succeed.
        int someNum = Integer.parseInt(data.getCount() != null ? data.getCount() : "0");
        int radius = dp2px(this, 80);
        BitmapDrawable mm = new BitmapDrawable(null, createOvalBitmap(radius, Color.argb(255, 0, 205, 102)));


        View markerPop = View.inflate(this,R.layout.item_house_map_qipao,null);
        // 填充内容
        LinearLayout markerBox = markerPop.findViewById(R.id.marker_box);
        TextView markerTitle = (TextView)markerPop.findViewById(R.id.title);
        TextView markerContent = (TextView)markerPop.findViewById(R.id.content);


        markerTitle.setText(data.getAreaname());
        // Uses the zoom of the last handled camera move, not the zoom the request was made for.
        if (zoom >= 16f){
            markerContent.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) markerBox.getLayoutParams();

            markerBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker));

        }else {
            markerContent.setText((data.getCount() != null ? data.getCount() : "0")+"个新盘");
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) markerBox.getLayoutParams();
            param.height = (int) getResources().getDimension(R.dimen.dp_70);
            param.width = (int) getResources().getDimension(R.dimen.dp_70);
            markerBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_maker_map));

        }



        return  BitmapDescriptorFactory.fromView(markerPop);
    }


    /**
     * 绘制椭圆位图
     *
     * @return Bitmap
     */
    private Bitmap createOvalBitmap(int pixels,int col) {
        // The bitmap is square at twice the given size: 240 gives 480 by 480 pixels.
        Bitmap bitmap = Bitmap.createBitmap(pixels * 2, pixels * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        // The oval spans the full width but only the top half of the height.
        RectF rectF = new RectF(0, 0, pixels * 2, pixels );
        paint.setColor(col);

        // A full 360 degree arc with useCenter true fills the oval.
        canvas.drawArc(rectF, 0.0F, 360.0F, true, paint);
        return bitmap;
    }


    @Override
    public boolean onMarkerClick(Marker marker) {

        LogUtil.logError(logTag, "点击了marker");
        LogUtil.logError(logTag, "获取的对象为:" + marker.getObject().toString());
        // Every marker added by addMarker carries a HouseaddressList, so this cast holds for all
        // of them.
        FindHouseRessult.HouseaddressList clickData = (FindHouseRessult.HouseaddressList) marker.getObject();
        LogUtil.logError(logTag, "获取marker数据成功,id为：" + clickData.getId());
        clickAreaId = clickData.getId();
        clickLat = clickData.getLat();
        clickLng = clickData.getLng();

        // Below band 3 the clicked cluster's name replaces the area label; fromMarkerClick below
        // keeps the following camera move from resetting it.
        if (zoomLevel != 3){
            areaText.setText(clickData.getAreaname());
        }

        fromMarkerClick = true;


        // Each target zoom lands inside the next band: 10 in band 1, 14 in band 2, 16 in band 3.
        if (zoomLevel == 0){
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 10f));
        }else if (zoomLevel == 1){
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14f));
        }else if (zoomLevel == 2){
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16f));
        }else if (zoomLevel == 3){

            popupTitle.setText(clickData.getTitle());
            popupPrice.setText(clickData.getUtpricenum());
            selectedHouseId = clickData.getId();

            // The image path from the cluster is appended to the site's base address, with a
            // placeholder while it loads.
            ImageLoader.getInstance().loadRoundedCornerImage(popupImage, "https://a.housemap.example/" + clickData.getLoupanimg(), R.mipmap.empty_photo, getResources().getDimension(R.dimen.dp_5));

            // The top bar and filter bar are hidden while the card shows; its dismiss listener
            // brings them back.
            markerPopup.showAtLocation(navBar, Gravity.BOTTOM,0,0);
            mTopbar.setVisibility(View.GONE);
            navBar.setVisibility(View.GONE);
            // Returning false leaves the map's own marker click handling in place.
            return false;
        }


        return false;
    }
}
