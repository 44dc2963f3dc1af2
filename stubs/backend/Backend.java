/*
 * The backend stand-in: the app's servers (https://a.newsportal.example/... and the other hosts
 * the code names, https://server.example:8080/ for the contacts assistant) can't be had here, so
 * this in-memory server answers their endpoints from its own state. It listens (HttpListener) on
 * 127.0.0.1:80 (http), :443 and :8080 (https, key from target/tls/server.p12); a hosts file
 * (-Djdk.net.hosts.file=.ci/hosts) points the app's host names at this machine and a trust store
 * (-Djavax.net.ssl.trustStore=target/tls/trust.p12) makes the app trust its certificate.
 *
 * Start it in-process before the app with Backend.start(); Backend.get().reset() puts the seed data
 * back. Requests are routed by Request.key ("mobile/ads/index" for "?m=mobile&c=ads&a=index"); each
 * Area registers the handlers of one part of the app and keeps that part's data.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weikuai.wknews.md5.MD5Utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** The areas, seeded in this order. A new area is added here. */
    private static final Class<?>[] AREAS = {
            FileArea.class,
            StartArea.class,
            ConfigArea.class,
            ServiceArea.class,
            AccountArea.class,
            ShareArea.class,
            ChannelArea.class,
            NewsArea.class,
            RegionArea.class,
            SearchArea.class,
            MessageArea.class,
            ProfileArea.class,
            FeedbackArea.class,
            MyListsArea.class,
            LiveArea.class,
            ArticleArea.class,
            CommentArea.class,
            NoticeArea.class,
            UploadArea.class,
            CircleArea.class,
            PostArea.class,
            UgcArea.class,
            EventArea.class,
            SpecialArea.class,
            ImageSetArea.class,
            AssistantArea.class,
            HouseArea.class,
            WalletArea.class,
    };

    /**
     * Key of the JVM-wide system property that holds the closer of the backend listening now. Each
     * Robolectric sandbox (e.g. another graphics mode) loads its own Backend class, and the ports
     * can be held by one of them at a time: starting hands them over.
     */
    private static final String OWNER = "backend.stand-in.listening";

    private static Backend instance;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Handler> fallbacks = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private final Users users = new Users();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<HttpListener> listeners = new ArrayList<>();
    private ExecutorService executor;
    private final Runnable closer = this::closeListeners;

    /**
     * Starts the servers with the seed data (once; again after stop(), or when another class loader's
     * backend took the ports), and returns the backend.
     */
    public static synchronized Backend start() {
        Object owner = System.getProperties().get(OWNER);
        if (instance != null && owner == instance.closer) {
            return instance;
        }
        if (owner instanceof Runnable) {
            ((Runnable) owner).run();
        }
        if (instance == null) {
            instance = new Backend();
        }
        instance.listen();
        System.getProperties().put(OWNER, instance.closer);
        return instance;
    }

    /**
     * The running backend, or null.
     */
    public static synchronized Backend get() {
        return instance;
    }

    private Backend() {
        for (Class<?> type : AREAS) {
            try {
                Area area = (Area) type.getDeclaredConstructor().newInstance();
                areas.put(type, area);
                area.register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create " + type, e);
            }
        }
        reset();
    }

    /**
     * Forgets everything the app did and puts the seed data back.
     */
    public synchronized void reset() {
        users.clear();
        requests.clear();
        User reader = users.add("13800000001", null, "读者");
        reader.img = "https://img.example/avatar/10001.jpg";
        for (Area area : areas.values()) {
            area.seed(this);
        }
    }

    public synchronized void stop() {
        closeListeners();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        System.getProperties().remove(OWNER, closer);
        synchronized (Backend.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private synchronized void closeListeners() {
        for (HttpListener listener : listeners) {
            listener.close();
        }
        listeners.clear();
    }

    /**
     * Answers requests whose Request.key is key (lower case). A key routed again (e.g. the news
     * detail, by the article and by the live area) asks the handler routed last first; when it passes
     * (returns null), the one before answers.
     */
    public void route(String key, Handler handler) {
        routes.merge(key.toLowerCase(Locale.ROOT), handler, (before, last) -> request -> {
            Object result = last.handle(request);
            return result != null ? result : before.handle(request);
        });
    }

    /**
     * Asked, in order, for requests no route matches; a handler returns null to pass.
     */
    public void fallback(Handler handler) {
        fallbacks.add(handler);
    }

    public <T extends Area> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    public Users users() {
        return users;
    }

    /**
     * Every request received since the last reset, oldest first.
     */
    public List<Request> requests() {
        return requests;
    }

    /**
     * The requests received on this route since the last reset.
     */
    public List<Request> requests(String key) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.key.equals(key.toLowerCase(Locale.ROOT))) {
                list.add(request);
            }
        }
        return list;
    }

    private synchronized void listen() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "backend");
                thread.setDaemon(true);
                return thread;
            });
        }
        try {
            listeners.add(new HttpListener(this, 80, null, executor));
            listeners.add(new HttpListener(this, 8080, sslContext(), executor));
            listeners.add(new HttpListener(this, 443, sslContext(), executor));
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend stand-in can't listen on 127.0.0.1:80/443/8080", e);
        }
    }

    /**
     * The server's key from the PKCS12 key store made at build time (see pom.xml). The context comes
     * from SSLContext.getInstance("TLS") with the default KeyManagerFactory, whatever provider is first.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keyStore", "target/tls/server.p12");
        char[] password = System.getProperty("backend.keyStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Records the request and answers it.
     */
    Reply serve(Request request) {
        requests.add(request);
        try {
            return answer(request);
        } catch (Exception e) {
            return Reply.error(500, String.valueOf(e));
        }
    }

    private Reply answer(Request request) throws Exception {
        JsonObject badSign = checkSign(request);
        if (badSign != null) {
            return Reply.json(badSign.toString());
        }
        Handler handler = routes.get(request.key);
        Object result = null;
        synchronized (this) {
            if (handler != null) {
                result = handler.handle(request);
            } else {
                for (Handler fallback : fallbacks) {
                    result = fallback.handle(request);
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        if (result == null) {
            return Reply.error(404, "no such endpoint: " + request.key);
        } else if (result instanceof Reply) {
            return (Reply) result;
        } else if (result instanceof JsonElement) {
            return Reply.json(result.toString());
        } else {
            return Reply.html(String.valueOf(result));
        }
    }

    /**
     * Checks the sign that HttpHelper.signUrl appends (always the last parameter): the MD5Utils
     * sign of the path and query after the host's "/", and a ts no more than 10 minutes off.
     * Requests without a sign pass.
     */
    private static JsonObject checkSign(Request request) {
        String raw = request.path + "?" + request.rawQuery;
        int at = raw.lastIndexOf("&sign=");
        if (request.rawQuery == null || at < 0) {
            return null;
        }
        String sign = raw.substring(at + "&sign=".length());
        String signed = raw.substring(1, at);
        MD5Utils md5 = new MD5Utils();
        if (!sign.equals(md5.getJniString(signed)) && !sign.equals(md5.getJniString(Request.decode(signed)))) {
            return Json.fail("4001", "签名错误");
        }
        try {
            long ts = Long.parseLong(request.query.get("ts"));
            if (Math.abs(System.currentTimeMillis() / 1000L - ts) > 600) {
                return Json.fail("4002", "请求已过期");
            }
        } catch (NumberFormatException e) {
            return Json.fail("4002", "缺少时间戳");
        }
        return null;
    }
}
