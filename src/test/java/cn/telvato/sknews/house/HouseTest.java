/*
 * Robolectric tests that drive the house screens against the fake `backend` that AppTest provides,
 * each starting as user 10001 through the @Before method. A test launches an activity or reaches
 * it with `next` from the one that opened it. It polls with `waitUntil` until the expected text or
 * state shows, then checks the requests and orders recorded by `HouseArea`. Private state such as
 * the map's markers and the search popup is read through the reflective `field` helper. The
 * deposit test builds the intent WeChat would send back with `wechatAnswers`, so the pay result
 * screen runs without the WeChat app.
 */
package cn.telvato.sknews.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.HouseArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.HouseMapActivity;
import cn.telvato.sknews.ui.activity.HouseSearchActivity;
import cn.telvato.sknews.ui.activity.HouseViewMainActivity;
import cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity;
import cn.telvato.sknews.ui.activity.MyCenterActivity;
import cn.telvato.sknews.ui.activity.PayOrderActivity;
import cn.telvato.sknews.ui.activity.WebHouseActivity;
import cn.telvato.sknews.wxapi.WXPayEntryActivity;

/** House home, search and map (from the me page); house detail, its live room and the deposit by WeChat Pay; my paid orders. */
public class HouseTest extends AppTest {

    @Before
    public void loggedIn() {
        agreedBefore();
        // Stores the user before any screen is launched, so a screen that reads the saved user
        // finds it from its first request on.
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    @Test
    public void homeListAndSearchShowTheHouses() {
        Activity home = launch(HouseViewMainActivity.class, new Intent(context, HouseViewMainActivity.class));
        View root = home.getWindow().getDecorView();
        // The headline and the rows arrive from the backend asynchronously, so the check polls
        // until all four texts are in the window's view tree.
        waitUntil("house list", () -> texts(root).containsAll(List.of("本月新房成交量环比上涨", "江畔新城", "16800元/㎡", "南山别院")));

        HouseSearchActivity search = launch(HouseSearchActivity.class, new Intent(context, HouseSearchActivity.class));
        // the search sends its filters, made once the brands have come
        waitUntil("brands", () -> field(search, "productPopup") != null);
        EditText box = search.findViewById(R.id.search);
        // Pressing the keyboard's search action runs the same path as the user's search key, with
        // the text already in the box.
        box.setText("南山");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.search_house_fragment);
        waitUntil("search result", () -> texts(results).contains("南山别院"));
        // The other house must be gone from the results, which shows the keyword filtered the list
        // rather than only adding rows.
        assertFalse(texts(results).contains("江畔新城"));
        // Index 0 is the first request recorded on the search route, and its keyword parameter
        // must be the text typed.
        assertEquals("南山", backend.requests("mobile/house/search_house").get(0).param("keyword"));
    }

    @Test
    public void mePageOpensTheMapWithTheDistrictsThenADistrictsHouses() {
        Activity center = launch(MyCenterActivity.class, new Intent(context, MyCenterActivity.class));
        waitUntil("the house entry", () -> center.findViewById(R.id.house_view).isShown());
        center.findViewById(R.id.house_view).performClick();
        // `next` gives the activity started by the one passed in, so each click is followed by the
        // screen it opened.
        Activity home = next(center);
        home.findViewById(R.id.goMap).performClick();
        HouseMapActivity map = (HouseMapActivity) next(home);

        // This is the activity's own list object, not a copy, so the waits below see markers the
        // activity puts into it afterwards, provided it keeps using the same list.
        List<Marker> markers = markers(map);
        waitUntil("district markers", () -> markers.size() == 3);
        assertTrue(names(markers).containsAll(List.of("渝中区", "南岸区", "渝北区")));
        // `names` keeps the markers' order, so the index of a name is also the index of its
        // marker.
        Marker district = markers.get(names(markers).indexOf("渝中区"));
        ((MapView) map.findViewById(R.id.map)).getMap().clickMarker(district);
        // After the district is clicked, the one marker left must be the district's house.
        waitUntil("the district's houses", () -> names(markers).equals(List.of("江畔新城")));
    }

    @Test
    public void houseDetailOpensItsLiveRoom() {
        Activity home = launch(HouseViewMainActivity.class, new Intent(context, HouseViewMainActivity.class));
        ListView list = home.findViewById(R.id.ptr_list_view2_list);
        // the list's header shows the headlines and featured houses; the houses' rows follow it
        waitUntil("house list", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Position `getHeaderViewsCount()` is the first row after the header, so this opens the
        // first house rather than a header item.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        Activity house = next(home);
        // The footer becomes visible once the detail has loaded; checking the link before that
        // would test a page without its data.
        waitUntil("detail", () -> house.findViewById(R.id.include_footer).getVisibility() == View.VISIBLE);
        // the page's link to the house's live room
        WebView page = house.findViewById(R.id.webview);
        // The live room id comes from house 301's `onlineid` in the backend, so the link matches
        // the house the list opened.
        String link = "https://a.house.example/index.php?m=home&c=live&a=index&id=" + backend.area(HouseArea.class).house("301").onlineid;
        // A true return means the app handles the link itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent opened = shadowOf(house).getNextStartedActivity();
        assertEquals(LiveViewLandscpaeActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric records the started intent but does not run the activity, so the room is
        // built from that intent by hand.
        ActivityController<LiveViewLandscpaeActivity> room = Robolectric.buildActivity(LiveViewLandscpaeActivity.class, opened).setup();
        View screen = room.get().getWindow().getDecorView();
        waitUntil("the room", () -> texts(screen).containsAll(List.of("江边音乐节现场", "音乐节门票", "56本场获赞")));
        // Tearing the room down stops whatever it started, since this controller is not closed
        // anywhere else.
        room.pause().stop().destroy();
    }

    /** A live-room link on a house whose detail didn't load opens nothing. */
    @Test
    public void liveRoomLinkOfAHouseWithoutItsDetailOpensNothing() {
        WebHouseActivity house = launch(WebHouseActivity.class, new Intent(context, WebHouseActivity.class).putExtra("hid", "999"));
        // The backend has no detail for house 999; the wait only ensures the request was made, and
        // `awaitRequests` lets its answer reach the screen.
        waitUntil("the detail refused", () -> !backend.requests("mobile/house/gethousedetaildata").isEmpty());
        awaitRequests();
        WebView page = house.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://a.house.example/index.php?m=home&c=live&a=index&id=5002"));
        // No activity may start, so the live link needs the house detail to have loaded.
        assertNull(shadowOf(house).getNextStartedActivity());
    }

    @Test
    public void depositOrderIsHandedToWechatAndStaysUnpaid() {
        WebHouseActivity house = launch(WebHouseActivity.class, new Intent(context, WebHouseActivity.class).putExtra("hid", "301"));
        waitUntil("detail", () -> house.findViewById(R.id.include_footer).getVisibility() == View.VISIBLE);
        house.findViewById(R.id.go_service).performClick();
        Intent dial = shadowOf(house).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the service number as its data URI, so the expected string is
        // that URI.
        assertEquals("023-60000301", dial.getData().toString());

        // Runs pending main-thread work left by the dial click before the pay button is pressed.
        idle();
        house.findViewById(R.id.weixin_pay).performClick();
        HouseArea area = backend.area(HouseArea.class);
        // Two orders after the click means the order just made is the second, at index 1.
        waitUntil("order made", () -> area.orders().size() == 2);
        HouseArea.Order order = area.orders().get(1);
        assertEquals("301", order.houseid);

        // the WeChat app can't take a payment here: it answers that the pay failed
        WXPayEntryActivity result = launch(WXPayEntryActivity.class, wechatAnswers(order.prepayId, -1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付发生错误", shadowOf(dialog).getMessage().toString());
        View list = result.findViewById(R.id.fds_recycler_view);
        // The result screen lists paid orders only: the paid deposit shows and the one just
        // refused does not.
        waitUntil("paid orders", () -> texts(list).contains("订单名称:南山别院 诚信金"));
        assertFalse(texts(list).contains("订单名称:江畔新城 诚信金"));
        // The failed answer leaves the backend order unpaid.
        assertEquals(HouseArea.UNPAID, order.status);
    }

    @Test
    public void myOrdersListThePaidDeposits() {
        Activity orders = launch(PayOrderActivity.class, new Intent(context, PayOrderActivity.class));
        View list = orders.findViewById(R.id.fds_recycler_view);
        waitUntil("orders", () -> texts(list).contains("订单名称:南山别院 诚信金"));
        // The amount line shows the deposit with two decimals.
        assertTrue(texts(list).contains("诚信金:100.00元"));
    }

    /** The intent the WeChat app starts the pay result screen with, as the WeChat SDK reads it. */
    private Intent wechatAnswers(String prepayId, int errCode) {
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // `toBundle` writes the response fields under the keys the SDK reads back, so the result
        // screen receives them as extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=";
        int sdkVersion = 0x27000D00;
        return new Intent(context, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
    }

    /** What the markers show: a district's or a house's name. */
    private static List<String> names(List<Marker> markers) {
        List<String> names = new ArrayList<>();
        // Iterates a copy so that markers the activity changes meanwhile cannot break the loop
        // with a concurrent modification.
        for (Marker marker : new ArrayList<>(markers)) {
            // Each marker's attached object has an `areaname` field; `String.valueOf` turns a null
            // name into the text "null" instead of failing.
            names.add(String.valueOf(field(marker.getObject(), "areaname")));
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(HouseMapActivity map) {
        return (List<Marker>) field(map, "markers");
    }

    /**
     * Reads a private field declared on the owner's own class; fields inherited from a superclass
     * are not found and end in the exception below.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, so a renamed field fails the test
            // with its cause rather than being ignored.
            throw new IllegalStateException(e);
        }
    }
}
