/*
 * Opens article 1001 in WebNewsActivity as user 10001 and works through its actions in order
 * against the test backend. The steps are the page URL, the comment count, praise, collect, and
 * report through the share dialog, with the view count checked last. The view is counted only once
 * the activity pauses, which is why the controller is kept and paused at the end. The article's
 * NewsArea entry is read directly, so its views and praises fields show the server-side effect of
 * each action.
 */
package cn.telvato.sknews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ArticleArea;
import backend.MyListsArea;
import backend.NewsArea;
import backend.ShareArea;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.util.UuidManager;

/** A news article: detail, view count, praise, collect, report. */
public class ArticleTest extends AppTest {

    @Before
    public void loggedIn() {
        agreedBefore();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    @Test
    public void articleOpensCountsTheViewAndTakesPraiseCollectAndReport() {
        NewsArea.News article = backend.area(NewsArea.class).get("1001");
        // The count is taken before launch so that the single view added on pause can be checked
        // as views + 1.
        int views = article.views;
        ActivityController<WebNewsActivity> controller = Robolectric.buildActivity(WebNewsActivity.class,
                new Intent(context, WebNewsActivity.class).putExtra("new_id", "1001").putExtra("channel_id", "2")).setup();
        Activity news = controller.get();
        WebView page = news.findViewById(R.id.webview);
        // the app's own page gets the app version, the user, the device and the invitation code
        String url = NewsArea.articleUrl("1001") + "&version=1.0&uid=10001&uuid=" + UuidManager.getInstance().getUuid() + "&incode=";
        // The page URL is the article URL from NewsArea, followed by the version, the uid, the
        // device uuid from UuidManager and the invitation code.
        waitUntil("the article page", () -> url.equals(page.getUrl()));
        assertTrue(texts(news.getWindow().getDecorView()).contains("评论(12)"));

        View praise = news.findViewById(R.id.iv_praise);
        // A single ACTION_DOWN, with no matching up, is enough to trigger the praise.
        praise.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A successful praise swaps the background to R.mipmap.praise; the shadow tells which
        // resource the drawable came from.
        waitUntil("praise", () -> shadowOf(praise.getBackground()).getCreatedFromResId() == R.mipmap.praise);
        assertEquals(1, article.praises);
        assertTrue(backend.area(ArticleArea.class).praised("1001", "10001"));

        news.findViewById(R.id.new_collect_ll).performClick();
        ImageView collect = news.findViewById(R.id.new_collect);
        // String.valueOf turns the toast's CharSequence, or null, into a String so that equals can
        // compare it.
        waitUntil("collect", () -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.mipmap.ic_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals("1001", backend.area(MyListsArea.class).entries("10001", MyListsArea.COLLECTION).get(0).newsId);

        news.findViewById(R.id.new_share_ll).performClick();
        idle();
        View reportItem = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        // Climbs from the matched text to the row that is a direct child of the RecyclerView, and
        // the click is sent to that row.
        while (!(reportItem.getParent() instanceof RecyclerView)) {
            reportItem = (View) reportItem.getParent();
        }
        reportItem.performClick();
        Activity report = next(news);
        waitUntil("reasons", () -> texts(report.getWindow().getDecorView()).contains("虚假谣言"));
        ((RadioButton) withText(report.getWindow().getDecorView(), "虚假谣言")).setChecked(true);
        report.findViewById(R.id.ar_tv_report).performClick();
        waitUntil("report", report::isFinishing);
        assertEquals("1001", backend.area(ShareArea.class).reports().get(0).contentId);

        controller.pause();
        // The view is sent only after pause, so this wait comes last.
        waitUntil("the view", () -> article.views == views + 1);
    }
}
