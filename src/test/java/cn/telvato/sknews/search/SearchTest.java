/*
 * Robolectric tests for news search and the search history kept on the device. type enters a query
 * and presses the keyboard's search key. Results are compared with the backend SearchArea's own
 * matches for the same query. A relaunch shows that the history survives the activity, and
 * clearing it empties both the screen and ChannelCache. freshHistory resets the static history
 * holders before each test, so each test starts with an empty history.
 */
package cn.telvato.sknews.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.NewsArea;
import backend.SearchArea;

import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.ChannelCache;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.R;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.ui.activity.SearchActivity;
import cn.telvato.sknews.ui.activity.SearchMoreActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;

/** Search news, the search history on the device. */
public class SearchTest extends AppTest {

    @Before
    public void freshHistory() {
        // the history's database and cache are kept in statics; this test's application has its own files
        TestState.reset(ChannelCache.class, ChannelDatabase.class);
        // agreedBefore runs after the reset, on the freshly reset state.
        agreedBefore();
    }

    @Test
    public void searchShowsTheMatchingNewsAndKeepsTheHistoryUntilCleared() {
        Activity search = launch(SearchActivity.class, new Intent(context, SearchActivity.class));
        View root = search.getWindow().getDecorView();
        // The expected matches are computed from the backend before searching, so every returned
        // title can be checked on screen.
        List<NewsArea.News> found = backend.area(SearchArea.class).matches(backend, "马拉松");
        type(search, "马拉松");
        waitUntil("the results", () -> texts(root).contains("城市马拉松报名今日开启"));
        for (NewsArea.News news : found) {
            assertTrue(news.title, texts(root).contains(news.title));
        }
        // A news title that does not match the query must be absent.
        assertFalse(texts(root).contains("市政府发布今年民生实事清单"));

        ListView results = search.findViewById(R.id.search_listview);
        // Clicking row 0 must open the first backend match, so the list keeps the backend's order.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(WebNewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(found.get(0).id, article.getStringExtra("new_id"));
        withText(root, "查看更多").performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchMoreActivity.class.getName(), more.getComponent().getClassName());
        // The more-results screen receives the query under the extra named paramer.
        assertEquals("马拉松", more.getStringExtra("paramer"));

        // After finishing, a new instance is launched, so any history it shows must come from
        // storage and not from the old screen.
        search.finish();
        Activity again = launch(SearchActivity.class, new Intent(context, SearchActivity.class));
        View againRoot = again.getWindow().getDecorView();
        // The result is not used; the call serves as a check that the query appears in the
        // history.
        withText(againRoot, "马拉松");
        withText(againRoot, "清空").performClick();
        idle();
        assertFalse(texts(againRoot).contains("马拉松"));
        // Clearing empties the cached history too, not only the list on screen.
        assertTrue(ChannelCache.getInstance(context).getSearchHistory().isEmpty());
    }

    @Test
    public void anEmptyQueryIsRefused() {
        Activity search = launch(SearchActivity.class, new Intent(context, SearchActivity.class));
        // A query of two spaces counts as empty: a toast refuses it, no search request is sent and
        // nothing enters the history.
        type(search, "  ");
        idle();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("mobile/index/news_searchnew").isEmpty());
        assertTrue(ChannelCache.getInstance(context).getSearchHistory().isEmpty());
    }

    /** Types text in the search box and presses the keyboard's search key. */
    private static void type(Activity search, String text) {
        EditText edit = search.findViewById(R.id.clear_edit);
        edit.setText(text);
        // onEditorAction with IME_ACTION_SEARCH delivers the same action as the keyboard's search
        // key, so the screen's editor listener handles it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
