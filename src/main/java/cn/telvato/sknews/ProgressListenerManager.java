/*
 * Routes upload and download progress for OkHttp calls to listeners registered by URL prefix. A
 * network interceptor wraps each request body and response body whose URL starts with a registered
 * key in counting wrappers. Each call gets its own Reporter, which sums bytes and posts a
 * ProgressInfo to the main thread at most once per REFRESH_TIME ms, plus the final report. The
 * listener maps are shared state guarded by the singleton's monitor. Only clients whose builder
 * went through configure are tracked.
 */
package cn.telvato.sknews;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.telvato.sknews.http.progressmanager.body.ProgressInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 按地址监听上传和下载进度：addRequestListener 登记某个地址的上传进度，addListener 登记下载进度。
 * 经 {@link #configure(OkHttpClient.Builder)} 配置过的 OkHttp 发出的请求，地址等于或以登记地址开头
 * （公共参数会追加在后面）时，请求体/响应体的读写进度在主线程报给对应的监听。
 */
public class ProgressListenerManager {

    /**
     * 两次进度回调之间至少间隔的毫秒数（最后一次总会回调）
     */
    private static final long REFRESH_TIME = 150;

    private static final ProgressListenerManager INSTANCE = new ProgressListenerManager();

    private final Map<String, List<ProgressListener>> requestListeners = new HashMap<>();
    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The request is wrapped before proceed, so the upload is counted as OkHttp writes it. The
     * response is wrapped afterwards, so bytes are counted as the caller reads the body.
     */
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(wrapRequest(chain.request()));
            return wrapResponse(response);
        }
    };

    public static ProgressListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清除全部监听
     */
    public static void clear() {
        synchronized (INSTANCE) {
            INSTANCE.requestListeners.clear();
            INSTANCE.responseListeners.clear();
        }
    }

    /**
     * 给 OkHttp 加上报告进度的拦截器
     */
    public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        // As a network interceptor it sees each request as sent on the wire, after the application
        // interceptors have run, and runs again for every network hop such as a redirect.
        return builder.addNetworkInterceptor(interceptor);
    }

    /**
     * 监听发往 url 的请求的上传进度
     */
    public synchronized void addRequestListener(String url, ProgressListener listener) {
        add(requestListeners, url, listener);
    }

    /**
     * 监听从 url 下载的进度
     */
    public synchronized void addListener(String url, ProgressListener listener) {
        add(responseListeners, url, listener);
    }

    /**
     * Listeners are appended, not deduplicated, so adding the same listener twice for one URL
     * reports each update to it twice. Only clear() removes listeners.
     */
    private static void add(Map<String, List<ProgressListener>> map, String url, ProgressListener listener) {
        List<ProgressListener> listeners = map.get(url);
        if (listeners == null) {
            listeners = new ArrayList<>();
            map.put(url, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Does a prefix match over every key: a key is used if the full URL starts with it, so a key
     * also matches the same URL with a query appended. A URL that matches several keys collects
     * the listeners of all of them. Returns an empty list, never null.
     */
    private synchronized List<ProgressListener> find(Map<String, List<ProgressListener>> map, String url) {
        List<ProgressListener> found = new ArrayList<>();
        for (Map.Entry<String, List<ProgressListener>> entry : map.entrySet()) {
            if (url.startsWith(entry.getKey())) {
                found.addAll(entry.getValue());
            }
        }
        return found;
    }

    private Request wrapRequest(Request request) {
        RequestBody body = request.body();
        // Bodiless requests such as GET have nothing to count and pass through untouched.
        if (body == null) {
            return request;
        }
        List<ProgressListener> listeners = find(requestListeners, request.url().toString());
        if (listeners.isEmpty()) {
            return request;
        }
        // One Reporter per request, built with the listeners found now. Listeners added later do
        // not join a call that is already under way.
        return request.newBuilder()
                .method(request.method(), new CountingRequestBody(body, new Reporter(listeners)))
                .build();
    }

    private Response wrapResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        List<ProgressListener> listeners = find(responseListeners, response.request().url().toString());
        if (listeners.isEmpty()) {
            return response;
        }
        return response.newBuilder()
                .body(new CountingResponseBody(body, new Reporter(listeners)))
                .build();
    }

    /**
     * 一次请求的进度：累计字节数，按间隔把 ProgressInfo 转到主线程交给监听
     */
    private class Reporter {
        private final List<ProgressListener> listeners;
        private final ProgressInfo info = new ProgressInfo(SystemClock.elapsedRealtimeNanos());
        /**
         * The throttle window starts when the Reporter is built. The first report therefore comes
         * after at least REFRESH_TIME ms of transfer, unless the transfer finishes first.
         */
        private long lastRefreshTime = SystemClock.elapsedRealtime();
        private long bytesSinceRefresh;

        Reporter(List<ProgressListener> listeners) {
            this.listeners = listeners;
        }

        /**
         * Adds count to the running total and to the since-last-report tally, then reports only if
         * the transfer finished or REFRESH_TIME ms have passed. Example: 8192-byte chunks arrive
         * 50 ms apart from the start. The chunks at 50 and 100 ms are held; at 150 ms the report
         * carries eachBytes 24576, intervalTime 150 and currentBytes 24576, and the tally and
         * timer restart.
         */
        void onBytes(long count, long contentLength, boolean finish) {
            info.setContentLength(contentLength);
            if (count > 0) {
                info.setCurrentBytes(info.getCurrentBytes() + count);
                bytesSinceRefresh += count;
            }
            long now = SystemClock.elapsedRealtime();
            if (!finish && now - lastRefreshTime < REFRESH_TIME) {
                return;
            }
            info.setEachBytes(bytesSinceRefresh);
            info.setIntervalTime(now - lastRefreshTime);
            info.setFinish(finish);
            lastRefreshTime = now;
            bytesSinceRefresh = 0;
            // Each post hands the listeners the call's single ProgressInfo instance, which they
            // read on the main thread after this method returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ProgressListener listener : listeners) {
                        listener.onProgress(info);
                    }
                }
            });
        }

        /**
         * Reports a failed read or write to every listener on the main thread, identified by the
         * call's ProgressInfo id; the caller still rethrows the exception.
         */
        void onError(final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ProgressListener listener : listeners) {
                        listener.onError(info.getId(), e);
                    }
                }
            });
        }
    }

    private static class CountingRequestBody extends RequestBody {
        private final RequestBody body;
        private final Reporter reporter;

        CountingRequestBody(RequestBody body, Reporter reporter) {
            this.body = body;
            this.reporter = reporter;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once per writeTo. When the body's length is unknown (-1), written never equals
            // it, so no upload report is marked finished.
            final long contentLength = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The write is attempted before counting, so bytes from a failed write are
                    // never added; the failure goes to the listeners and is rethrown for OkHttp.
                    try {
                        super.write(source, byteCount);
                    } catch (IOException e) {
                        reporter.onError(e);
                        throw e;
                    }
                    written += byteCount;
                    reporter.onBytes(byteCount, contentLength, written == contentLength);
                }
            });
            body.writeTo(countingSink);
            // Flush pushes the bytes still held in the buffered sink down through the counting
            // sink; without it the tail of the body would be neither sent nor counted.
            countingSink.flush();
        }
    }

    private static class CountingResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final Reporter reporter;
        private BufferedSource bufferedSource;

        CountingResponseBody(ResponseBody body, Reporter reporter) {
            this.body = body;
            this.reporter = reporter;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Cached so that every source() call shares one counting stream.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(body.source()) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            reporter.onError(e);
                            throw e;
                        }
                        // End of stream (-1) counts as zero bytes and forces a finished report
                        // regardless of the throttle.
                        reporter.onBytes(read == -1 ? 0 : read, contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return bufferedSource;
        }
    }

    /**
     * 进度监听，在主线程回调
     */
    public interface ProgressListener {

        void onProgress(ProgressInfo progressInfo);

        /**
         * @param id 出错的那次请求的 ProgressInfo id
         */
        void onError(long id, Exception e);
    }
}
