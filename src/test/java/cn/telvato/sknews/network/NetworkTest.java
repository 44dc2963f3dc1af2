/*
 * Checks the app's network layers against the test backend: HttpHelper GET and POST through a
 * callback, and ApiClient through RxJava with the app's schedulers. The helpers store each answer,
 * or a failure marker, in an AtomicReference that the tests wait on. A stopped backend must reach
 * the observer's onFailed.
 */
package cn.telvato.sknews.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Request;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ui.bean.MainBannerEntity;
import okhttp3.Call;

/** The three ways the app reaches its backend. */
public class NetworkTest extends AppTest {

    /**
     * Stores the raw response, or "failed: " plus the exception, so a wait on a non-null value
     * ends either way.
     */
    private HttpHelper.HttpCallback into(final AtomicReference<String> result) {
        return new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                result.set(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                result.set("failed: " + e);
            }
        };
    }

    /**
     * Subscribes to the banner call with the app's schedulers and stores the first news title, or
     * "failed" on error.
     */
    private void observeBanner(final AtomicReference<String> result) {
        ApiClient.getInstance(context).getMainBanner()
                .compose(RxSchedulers.<MainBannerEntity>applySchedulers())
                .subscribe(new ResultObserver<MainBannerEntity>() {
                    @Override
                    protected void onSuccess(MainBannerEntity banner) {
                        // The schedulers must deliver the answer on the main looper.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        result.set(banner.getNews().get(0).getTitle());
                    }

                    @Override
                    protected void onFailed(Throwable t) {
                        result.set("failed");
                    }
                });
    }

    @Test
    public void httpHelperSignsGetsAndPostsWithTheClientFields() {
        AtomicReference<String> got = new AtomicReference<>();
        // A GET with an empty uid.
        new HttpHelper(context).get("https://api.example//?m=mobile&c=search&a=index&uid=", false, into(got));
        Map<String, String> params = new HashMap<>();
        params.put("uid", "10001");
        params.put("type", "1");
        AtomicReference<String> posted = new AtomicReference<>();
        // A POST with uid and type as the caller's own fields.
        new HttpHelper(context).request("https://api.newsapp.example//?m=mobile&c=newstype&a=index", params, false, into(posted));
        waitUntil("both answers", () -> got.get() != null && posted.get() != null);

        // Both answers carry the backend's success code, "1111".
        assertTrue(got.get(), got.get().contains("1111"));
        assertTrue(posted.get(), posted.get().contains("1111"));
        Request get = backend.requests("mobile/search/index").get(0);
        // The GET is signed with a "sign" query parameter.
        assertNotNull("signed", get.query.get("sign"));
        Request post = backend.requests("mobile/newstype/index").get(0);
        assertEquals("10001", post.param("uid"));
        // The caller never passed "platform", so HttpHelper added it to the POST.
        assertEquals("android", post.param("platform"));
    }

    @Test
    public void apiClientAnswersReachTheObserverOnTheMainThread() {
        AtomicReference<String> result = new AtomicReference<>();
        observeBanner(result);
        waitUntil("the banner", () -> result.get() != null);
        // A real title, which rules out both the failure marker and an empty string.
        assertTrue(result.get(), !"failed".equals(result.get()) && !result.get().isEmpty());
    }

    @Test
    public void aServerThatDoesNotAnswerReachesOnFailed() {
        // With the backend stopped, the call cannot be answered and must end in onFailed.
        backend.stop();
        AtomicReference<String> result = new AtomicReference<>();
        observeBanner(result);
        waitUntil("the failure", () -> result.get() != null);
        assertEquals("failed", result.get());
    }
}
