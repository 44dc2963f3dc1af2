/*
 * Robolectric tests for the share dialog opened from a web event page, the poster share,
 * collecting from the dialog, the share course and reporting content. loggedIn resets statics,
 * clears the record of shares kept per platform in Platform.shares and signs in user 10001.
 * shareDialog clicks the page's share icon and returns the latest dialog. item climbs from a label
 * to its row in the dialog's RecyclerView. Checks compare share parameters, clipboard, toasts and
 * the backend's users, requests and areas.
 */
package cn.telvato.sknews.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ArticleArea;
import backend.ShareArea;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.ReportActivity;
import cn.telvato.sknews.ui.activity.ShareCourseActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.UuidManager;

/** Share (share dialog, share reward, poster, share course) and report. */
public class ShareTest extends AppTest {
    /**
     * The shared and copied link is built from this page address, so changing it changes the
     * expected link.
     */
    private static final String PAGE = "https://a.newsportal.example/?m=home&c=event&a=page&id=3";

    @Before
    public void loggedIn() {
        agreedBefore();
        // Cached values in these utility classes are reset so that settings from an earlier test,
        // such as a hidden share course, do not carry over.
        TestState.reset(CommonUtil.class, PreferenceUtil.class);
        // Shares are recorded per platform name; clearing the record keeps each test's get(0) on
        // its own first share.
        Platform.shares.clear();
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
    }

    /** The share dialog a web page's share icon opens. */
    private Dialog shareDialog(Activity web) {
        web.findViewById(R.id.title_right).performClick();
        idle();
        // idle lets the click's dialog show before the latest dialog is read.
        return ShadowDialog.getLatestDialog();
    }

    /** The share dialog's item that shows text. */
    private static View item(Dialog dialog, String text) {
        View view = withText(dialog.getWindow().getDecorView(), text);
        // The label is climbed up to the row that is a direct RecyclerView child, because the row,
        // not the label, takes the click.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private Activity webPage() {
        return launch(WebEventActivity.class, new Intent(context, WebEventActivity.class).putExtra("url", PAGE));
    }

    @Test
    public void webPageShareGoesToWeChatEarnsTheRewardAndCopiesTheLink() {
        Activity web = webPage();
        item(shareDialog(web), "微信好友").performClick();
        // Waiting for any points shows the reward arrived; the exact check below shows it was
        // given once, as ShareArea.POINTS.
        waitUntil("share reward", () -> backend.users().get("10001").points > 0);

        List<Platform.ShareParams> shared = Platform.shares.get(Wechat.NAME);
        // the shared link is the page as the app opened it, marked as opened outside the app
        String link = PAGE + "&inside=0&version=1.0&uid=10001&uuid=" + UuidManager.getInstance().getUuid() + "&incode=";
        // The uuid part comes from UuidManager at run time, and incode is left empty for this
        // user.
        assertEquals(link, shared.get(0).getUrl());
        assertEquals("实况分享", shared.get(0).getTitle());
        assertEquals(ShareArea.POINTS, backend.users().get("10001").points);
        // The reward request carries type 5 for this share.
        assertEquals("5", backend.requests("mobile/point/shareaddpoint").get(0).param("type"));

        item(shareDialog(web), "复制链接").performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the same link that was shared to WeChat on the clipboard.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterItemSharesThePosterPictureToMoments() {
        // The web page only serves as a FragmentActivity host; the dialog shown is built in the
        // test.
        FragmentActivity web = (FragmentActivity) webPage();
        Map<String, String> poster = new HashMap<>();
        poster.put("posterBannerPath", "https://img.example/avatar/10001.jpg");
        poster.put("qrCode", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        poster.put("mNewsAddTime", "1700000000");
        poster.put("shareLogoType", "");
        // These keys are the poster data addPosterItem is given, including image addresses, a time
        // value, a logo type and HTML content.
        poster.put("newsContent", "<p>第一段</p><p>第二段</p>");
        // the article page's share dialog, built as WebNewsActivity builds it
        ShareDialog.newInstance("https://a.newsportal.example/news/101", "101").setTitle("新闻标题")
                .addPosterItem(true, poster).show(web.getSupportFragmentManager());
        idle();
        item(ShadowDialog.getLatestDialog(), "海报分享").performClick();
        idle();
        Dialog posterDialog = ShadowDialog.getLatestDialog();
        // The poster picture loads asynchronously, so the wait holds until the image view has a
        // drawable.
        waitUntil("poster picture", () -> ((ImageView) posterDialog.findViewById(R.id.poster_img)).getDrawable() != null);
        item(posterDialog, "朋友圈").performClick();
        waitUntil("share", () -> Platform.shares.containsKey(WechatMoments.NAME));

        Platform.ShareParams shared = Platform.shares.get(WechatMoments.NAME).get(0);
        // A poster is shared as image data, not as a link, and it keeps the dialog's title.
        assertEquals(Platform.SHARE_IMAGE, shared.getShareType());
        assertNotNull(shared.getImageData());
        assertEquals("新闻标题", shared.getTitle());
    }

    @Test
    public void collectItemCollectsTheNewsAndTellsTheAnswer() {
        FragmentActivity web = (FragmentActivity) webPage();
        // the news list's share dialog, built as NewsListFragment builds it
        ShareDialog.newInstance("https://a.newsportal.example/news/1001", "1001").addCollectItem(false, 0).show(web.getSupportFragmentManager());
        idle();
        item(ShadowDialog.getLatestDialog(), "收藏").performClick();
        // The toast is the sign that the collect request was answered; the backend is checked
        // after it.
        waitUntil("the answer", () -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The collection is recorded for news 1001 and the signed-in uid.
        assertTrue(backend.area(ArticleArea.class).collected("1001", "10001"));
    }

    @Test
    public void shareCourseOpensFromTheDialogAndCanBeHidden() {
        Activity web = webPage();
        shareDialog(web).findViewById(R.id.linear_share_course).performClick();
        Activity course = next(web);
        assertTrue(course instanceof ShareCourseActivity);
        assertTrue(texts(course.getWindow().getDecorView()).contains("收徒有奖"));
        // The toggle hides the course entry, and that choice must outlast the course screen.
        course.findViewById(R.id.toggle_button).performClick();
        course.finish();

        // A freshly opened dialog must hide the course entry, so the setting was stored and read
        // back.
        assertEquals(View.GONE, shareDialog(web).findViewById(R.id.linear_share_course).getVisibility());
    }

    @Test
    public void reportSendsTheChosenReason() {
        Activity report = launch(ReportActivity.class, new Intent(context, ReportActivity.class)
                .putExtra("report_type_key", "4").putExtra("report_content_key", "101"));
        waitUntil("reasons", () -> texts(report.getWindow().getDecorView()).contains("虚假谣言"));
        ((RadioButton) withText(report.getWindow().getDecorView(), "虚假谣言")).setChecked(true);
        report.findViewById(R.id.ar_tv_report).performClick();
        waitUntil("report", report::isFinishing);

        ShareArea.Report sent = backend.area(ShareArea.class).reports().get(0);
        assertEquals("10001", sent.uid);
        assertEquals("4", sent.type);
        assertEquals("101", sent.contentId);
        // Type and content id come from the launch extras, and the reason id 4 is the checked
        // reason.
        assertEquals("4", sent.reasonId);
    }
}
