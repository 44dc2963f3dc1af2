/*
 * Robolectric tests for browsing screens: an account's home page, the account list and account
 * search, the events list, a special report, an image set and the picture preview. Each test
 * launches an activity with intent extras and lets its list make a first load through
 * PostTest.pullDown. It then waits for expected text in the window's views and checks the state
 * kept by the in-process backend areas. The signed-in uid 10001 is the key those backend checks
 * use. The preview test builds its own image list and uses shown to find the photo on screen
 * before dragging it.
 */
package cn.telvato.sknews.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.telvato.sknews.post.PostTest.pullDown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ArticleArea;
import backend.NewsArea;
import backend.UgcArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.MainEventActivity;
import cn.telvato.sknews.ui.activity.MainUGCActivity;
import cn.telvato.sknews.ui.activity.SearchUgcActivity;
import cn.telvato.sknews.ui.activity.SpecialReportActivity;
import cn.telvato.sknews.ui.activity.UGCAllActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.DragPhotoView;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.ImageSetActivity;

/** UGC accounts, events, special reports, image sets, picture preview. */
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseTest extends AppTest {

    /**
     * Runs before every test, so each test starts signed in as uid 10001, the uid the subscription
     * and collection checks below look up.
     */
    @Before
    public void signIn() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    @Test
    public void anAccountsHomeSubscribesAndTheSortsAndSearchFindAccounts() {
        // The id extra picks account 801, which is also the id the subscription check uses; the
        // value extra carries the account name expected on screen.
        Activity home = launch(MainUGCActivity.class, new Intent(context, MainUGCActivity.class).putExtra("id", "801").putExtra("value", "市政发布"));
        View root = home.getWindow().getDecorView();
        // The list's first load starts only after the main looper idles, so the wait below would
        // otherwise see an empty page.
        pullDown();
        waitUntil("the account", () -> texts(root).contains("市政发布"));
        // The subscribe label is expected to change only after the backend records the
        // subscription, so the backend check comes before the wait for the cancel label.
        withText(root, "订阅").performClick();
        waitUntil("subscribed", () -> backend.area(UgcArea.class).subscribes("10001", "801"));
        waitUntil("the button", () -> texts(root).contains("取消"));

        // A second activity is launched while the first one stays open; each check reads its own
        // decor view.
        Activity all = launch(UGCAllActivity.class, new Intent(context, UGCAllActivity.class));
        View allRoot = all.getWindow().getDecorView();
        pullDown();
        waitUntil("the sorts", () -> texts(allRoot).containsAll(Arrays.asList("政务", "媒体", "生活")));

        Activity search = launch(SearchUgcActivity.class, new Intent(context, SearchUgcActivity.class));
        View searchRoot = search.getWindow().getDecorView();
        ((ClearEditText) search.findViewById(R.id.clear_edit)).setText("体育");
        search.findViewById(R.id.search).performClick();
        pullDown();
        waitUntil("found", () -> texts(searchRoot).contains("体育快讯"));
        // Another account is absent from the results, which shows they are filtered by the query
        // and are not the whole account list.
        assertFalse(texts(searchRoot).contains("城市晚报"));
    }

    @Test
    public void theEventsListShowsAllSortsAndOpensOne() {
        Activity events = launch(MainEventActivity.class, new Intent(context, MainEventActivity.class));
        View root = events.getWindow().getDecorView();
        // The heading is part of the layout and needs no load, so it is asserted before pullDown.
        assertTrue(texts(root).contains("热门活动"));
        pullDown();
        waitUntil("the events", () -> texts(root).containsAll(Arrays.asList("五一活动开始啦", "江边健步走报名", "已结束")));
        // The first list request sends an empty activityId, which is how the list asks for every
        // sort at once, including finished events.
        assertEquals("", backend.requests("mobile/index/getactivitylist").get(0).param("activityId"));
        ListView list = ((PtrListView2) events.findViewById(R.id.lv_common)).getRefreshableView();
        // ListView positions count header views, so getHeaderViewsCount() is the first event row;
        // with one header, position 1 is the first event.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The started intent is only read, not run, so WebEventActivity itself is never created
        // here.
        assertEquals(WebEventActivity.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSpecialReportShowsItsSectionsAndNews() {
        Activity report = launch(SpecialReportActivity.class, new Intent(context, SpecialReportActivity.class).putExtra("new_id", "901").putExtra("new_title", "城市更新进行时"));
        View root = report.getWindow().getDecorView();
        pullDown();
        waitUntil("the sections", () -> texts(root).containsAll(Arrays.asList("交通出行", "老城新颜")));
        // The expected title is read from the backend's news 1002, so the check follows the
        // fixture data rather than a fixed string.
        assertTrue(texts(root).contains(backend.area(NewsArea.class).get("1002").title));
    }

    @Test
    public void anImageSetSwipesToTheAdAndRecommendationsAndIsCollected() {
        // The loop finds the image-set news by title; if several match, the last one wins, and if
        // none match, nid stays null and the extra is sent as null.
        String nid = null;
        for (NewsArea.News news : backend.area(NewsArea.class).all()) {
            if (news.title.equals("江边夜景")) {
                nid = news.id;
            }
        }
        Activity set = launch(ImageSetActivity.class, new Intent(context, ImageSetActivity.class).putExtra(ImageSetActivity.NID_KEY, nid));
        View root = set.getWindow().getDecorView();
        pullDown();
        TextView caption = set.findViewById(R.id.tv_pic_desc);
        waitUntil("the first picture", () -> caption.getText().toString().contains("华灯初上的江边步道"));
        ViewPager pager = set.findViewById(R.id.view_pager);
        // idle runs the page-change callbacks that update the caption for the second picture.
        pager.setCurrentItem(1);
        idle();
        assertTrue(caption.getText().toString().contains("大桥的灯光倒映在江面"));
        // In this fixture, index 3 holds the ad page and index 4 the recommendations, after the
        // picture pages.
        pager.setCurrentItem(3);
        waitUntil("the ad", () -> texts(root).contains("本地生活节 全城优惠"));
        pager.setCurrentItem(4);
        waitUntil("the recommendations", () -> texts(root).contains("老街的清晨"));

        // The test returns to the first picture before collecting, so the collect button belongs
        // to the picture page.
        pager.setCurrentItem(0);
        idle();
        set.findViewById(R.id.new_collect_ll).performClick();
        // The lambda needs an effectively final variable, and nid is reassigned inside the loop
        // above.
        String id = nid;
        waitUntil("collected", () -> backend.area(ArticleArea.class).collected(id, "10001"));
    }

    @Test
    public void aPreviewSwipesAndADragDownCloses() {
        List<ImageInfo> images = new ArrayList<>();
        for (String path : new String[]{"https://img.example/avatar/10001.jpg", "https://img.example/avatar/30003.jpg"}) {
            ImageInfo info = new ImageInfo();
            info.setPath(path);
            images.add(info);
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        // The preview opens at index 0, so the indicator reads 1/2 until the pager moves to index
        // 1.
        ImagePreviewActivity.startImagePreviewActivity(host, false, images, 0);
        Activity preview = next(host);
        TextView indicator = preview.findViewById(R.id.tv_indicator);
        assertEquals("1/2", indicator.getText().toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        assertEquals("2/2", indicator.getText().toString());

        // ViewPager keeps neighbouring pages in the view tree, so the visible photo is picked by
        // its on-screen state rather than by being the first DragPhotoView in the tree.
        View photo = shown(preview.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // The drag starts at (100, 100). Moves follow every 40 px from y=120 to y=680, fifteen
        // moves, each timed y ms after the start, and the finger lifts at y=700 after 800 ms.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 40) {
            photo.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        // One second of idle lets the close animation that follows the drag run to its end before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preview.isFinishing());
    }

    /** The picture on screen. */
    private static View shown(View view) {
        // A depth-first search returns the first DragPhotoView, in child order, that is both shown
        // and has a non-empty visible rectangle, and returns null if none does.
        if (view instanceof DragPhotoView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
