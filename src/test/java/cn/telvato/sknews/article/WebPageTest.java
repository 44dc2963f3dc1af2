/*
 * Drives the app's H5 screens under Robolectric. It opens WebEventActivity with a page URL and
 * checks the address the web view actually loaded. It then calls the JS bridge registered as
 * HTMLOUT directly, as a page's script would, and checks which native screen or backend request
 * follows. The bridge's answers depend on the page the WebViewClient last reported as started, so
 * the tests report page starts before calling it. Back handling is checked against Robolectric's
 * web view history, which has to be filled by hand.
 */
package cn.telvato.sknews.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.BindPhoneActivity;
import cn.telvato.sknews.ui.activity.CommentListActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.activity.WebViewUrlActivity;
import cn.telvato.sknews.ui.fragment.WebFragment2;
import cn.telvato.sknews.util.UuidManager;

/** H5 pages: the pages open their URL, and the page's JS bridge opens native screens. */
public class WebPageTest extends AppTest {
    private static final String PAGE = "https://a.newsportal.example/?m=home&c=event&a=page&id=3";
    private static final String API = "https://api.example/?m=mobile&c=index&a=index";
    private static final String RULES = "https://a.newsportal.example/?m=home&c=event&a=rules&id=3";

    @Before
    public void agreed() {
        agreedBefore();
    }

    @Test
    public void eventPageLoadsAndItsBridgeOpensCommentsArticlesAndPages() {
        ActivityController<WebEventActivity> controller = Robolectric.buildActivity(WebEventActivity.class,
                new Intent(context, WebEventActivity.class).putExtra("url", PAGE)).create().start();
        Activity event = controller.get();
        WebView page = event.findViewById(R.id.simple_webview);
        // The loaded address is PAGE plus inside=1, version=1.0, an empty uid because nobody is
        // signed in, the device UUID and an empty incode. With UUID u it ends in
        // &inside=1&version=1.0&uid=&uuid=u&incode=. The load has happened by start, before
        // resume.
        assertEquals(PAGE + "&inside=1&version=1.0&uid=&uuid=" + UuidManager.getInstance().getUuid() + "&incode=", shadowOf(page).getLastLoadedUrl());
        controller.resume().visible();
        // The bridge is looked up after resume and visible; the cast fails if whatever is
        // registered under HTMLOUT is not a WebFragment2.JsBridge.
        WebFragment2.JsBridge bridge = (WebFragment2.JsBridge) shadowOf(page).getJavascriptInterface("HTMLOUT");

        // the page asks for the comment bar of event 3, whose comments are listed as source 1
        bridge.appTransm_android("3", "1", "1");
        waitUntil("comment count", () -> texts(event.getWindow().getDecorView()).contains("评论(0)"));
        event.findViewById(R.id.comment_ll).performClick();
        Intent comments = shadowOf(event).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The event id given as the bridge's first argument is passed on as the comment list's id
        // extra.
        assertEquals("3", comments.getStringExtra("id"));

        bridge.jumpDetailWithType("{\"type\":\"1\",\"id\":\"1001\"}");
        Activity article = next(event);
        assertTrue(article instanceof WebNewsActivity);
        waitUntil("the article", () -> backend.requests("mobile/index/getnewsdetail").size() == 1);
        // Exactly one detail request is expected, and its nid is the id from the JSON, 1001.
        assertEquals("1001", backend.requests("mobile/index/getnewsdetail").get(0).param("nid"));

        bridge.startNewPageNotAddInfo(RULES);
        Activity rules = next(event);
        assertTrue(rules instanceof WebViewUrlActivity);
        // Unlike the event page, this address is loaded unchanged, with none of the inside, uid or
        // uuid parameters appended.
        assertEquals(RULES, shadowOf(webView(rules.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** A page the user followed to another site can't open the app's own screens through the bridge. */
    @Test
    public void onlyTheAppsOwnPagesOpenNativeScreens() {
        WebEventActivity event = Robolectric.buildActivity(WebEventActivity.class,
                new Intent(context, WebEventActivity.class).putExtra("url", PAGE)).setup().get();
        WebView page = event.findViewById(R.id.simple_webview);
        WebFragment2.JsBridge bridge = (WebFragment2.JsBridge) shadowOf(page).getJavascriptInterface("HTMLOUT");
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Once a foreign page is reported as started, the bridge refuses: no screen is started and
        // the sign comes back as an empty string.
        client.onPageStarted(page, "https://elsewhere.example/offer", null);
        bridge.startBoundPhone();
        assertNull(shadowOf(event).getNextStartedActivity());
        assertEquals("", bridge.getUrlSign(API));

        // Once the app's own page is reported as started again, the same two calls open
        // BindPhoneActivity and return a URL carrying a sign parameter.
        client.onPageStarted(page, PAGE, null);
        bridge.startBoundPhone();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bridge.getUrlSign(API).contains("&sign="));
    }

    /** Back goes back through the pages the user followed, and closes the screen from the first one. */
    @Test
    public void backGoesBackThroughThePagesFollowed() {
        WebEventActivity event = Robolectric.buildActivity(WebEventActivity.class,
                new Intent(context, WebEventActivity.class).putExtra("url", PAGE)).setup().get();
        WebView page = event.findViewById(R.id.simple_webview);
        String link = "https://a.newsportal.example/?m=home&c=event&a=rules";
        // Returning true means the client takes over this same-site link instead of leaving the
        // web view to load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        // the web view's history, which Robolectric's keeps only when told
        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory(link);

        // With two history entries, the first back press goes back one page and keeps the screen
        // open. The second press, made from the first entry, finishes the screen.
        event.onBackPressed();
        assertFalse(event.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        event.onBackPressed();
        assertTrue(event.isFinishing());
    }

    /** The web view in a screen. */
    static WebView webView(View view) {
        // Searches depth-first in child order, checking view itself first. It returns the first
        // web view found, or null when the tree holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
