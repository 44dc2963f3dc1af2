/*
 * Robolectric tests of watching a live room, pushing a stream with screen sharing and beauty
 * settings, co-hosting, and the cases where a room does not start or a count comes back empty.
 * Each activity goes through the overridden `launch`, which keeps its controller so the @After
 * method can tear every screen down. The @Before method clears static state that otherwise
 * outlives a test: the video manager, the screen streaming URLs and every RTC engine. Engines are
 * found by their index in `QNRTCEngine.getEngines()`, so the order they are made in matters: an
 * anchor engine from `anchorOnAir` comes before the studio's. Backend state is read from the
 * `LiveArea` room records to check what the screens sent.
 */
package cn.telvato.sknews.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.pili.droid.streaming.ScreenStreamingManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LiveArea;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.AppTest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.LiveListActivity;
import cn.telvato.sknews.ui.activity.LiveListAllActivity;

/** Watch a live stream, push a stream and co-host. */
public class LiveTest extends AppTest {
    /**
     * Controllers of every screen launched in the current test, closed in order after it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private LiveArea live;
    /**
     * Read by the backend route handlers, which can run off the test thread; `volatile` makes the
     * flag's changes visible there.
     */
    private static volatile boolean emptyCounts;

    @Before
    public void loggedIn() {
        agreedBefore();
        live = backend.area(LiveArea.class);
        UserManager.saveUserInfo(context, "{\"code\":\"1111\",\"uid\":\"10001\",\"nickname\":\"读者\",\"phone\":\"13800000001\"}");
        // The video manager's state is static, so a data source from an earlier test would
        // otherwise still be current.
        TestState.reset(JZMediaManager.class);
        ScreenStreamingManager.streamingUrls.clear();
        // Destroys engines left from earlier tests, so the engine indexes used below count only
        // this test's engines.
        for (QNRTCEngine engine : QNRTCEngine.getEngines()) {
            engine.destroy();
        }
    }

    /** Closes the screens, which stops their polling and their engines. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Override
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // `setup` takes the activity through create, start and resume before the test touches it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void watchALiveRoom() {
        Activity list = launch(LiveListAllActivity.class, new Intent(context, LiveListAllActivity.class));
        View rooms = list.getWindow().getDecorView();
        waitUntil("the rooms", () -> texts(rooms).contains("早高峰路况直播"));
        ((View) withText(rooms, "早高峰路况直播").getParent()).performClick();

        Activity page = next(list);
        View screen = page.getWindow().getDecorView();
        waitUntil("the comments", () -> texts(screen).containsAll(Arrays.asList("读者：东门路口还堵吗", "江边乐队：今天环路很顺", "128本场获赞")));
        assertEquals("1", ((TextView) page.findViewById(R.id.view_num_text)).getText().toString());
        assertEquals(37, live.get("5001").views);
        JZVideoPlayer player = page.findViewById(R.id.video);
        // Starts playback and accepts the mobile network prompt if it shows, so the player has
        // opened its source.
        play(player);
        // The player's source must be the room's RTMP stream URL.
        assertEquals("rtmp://pili-live-rtmp.newsapp.example/newsapp/live_news_5001", JZMediaManager.getCurrentDataSource());

        page.findViewById(R.id.PostComment).performClick();
        EditText box = page.findViewById(R.id.postCommentBox);
        box.setText("主播好");
        // The keyboard's send action posts the comment, as the user's send key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the comment shown", () -> texts(screen).contains("读者：主播好"));
        assertEquals("主播好", live.get("5001").comments.get(0).content);
        assertEquals("10001", live.get("5001").comments.get(0).uid);

        page.findViewById(R.id.praise_botn).performClick();
        // Lets the first praise be handled before the second click.
        idle();
        page.findViewById(R.id.praise_botn).performClick();
        // The count shows 130 at once after two taps on 128, while the backend is checked below
        // with a wait, since the requests reach it later.
        assertTrue(texts(screen).contains("130本场获赞"));
        waitUntil("the praise", () -> live.get("5001").praises == 130);
    }

    @Test
    public void pushAStreamAndCoHost() {
        List<String> city = new ArrayList<>();
        // Another anchor goes on air first; its engine is index 0 and its callbacks collect in
        // `city`.
        QNRTCEngine cityEngine = anchorOnAir("5001", "城市观察员", city);
        LiveArea.Room room = live.get("5004");
        Activity list = launch(LiveListActivity.class, new Intent(context, LiveListActivity.class));
        View streams = list.getWindow().getDecorView();
        waitUntil("my streams", () -> texts(streams).containsAll(Arrays.asList("读者的直播间", "暂未开始", "读者的户外直播", "直播回顾")));
        row(withText(streams, "读者的直播间")).performClick();

        Activity studio = next(list);
        View screen = studio.getWindow().getDecorView();
        // Grants the camera and microphone requests so the studio can start.
        answerPermissions(studio, true);
        studio.findViewById(R.id.start).performClick();
        waitUntil("on air", () -> LiveArea.ON_AIR.equals(room.liveStatus) && texts(screen).contains("江边乐队:期待开播"));
        // Index 1, because index 0 is the anchor engine made by `anchorOnAir` at the start of this
        // test.
        QNRTCEngine engine = QNRTCEngine.getEngines().get(1);
        assertEquals(room.streamName(), engine.getRoomName());
        // Two published tracks, the count `anchorOnAir` also publishes: one camera, one audio.
        assertEquals(2, engine.getPublishedTracks().size());
        // The merge job keyed by room id 5004 must push to that room's publish URL.
        assertEquals(room.publishUrl(), engine.getMergeJob("5004").getPublishUrl());
        assertEquals(0, room.screenStatus);

        studio.findViewById(R.id.flipCamera).performClick();
        idle();
        studio.findViewById(R.id.beautify).performClick();
        Dialog beauty = ShadowDialog.getLatestDialog();
        withText(beauty.getWindow().getDecorView(), "美白").performClick();
        SeekBar level = find(beauty.getWindow().getDecorView(), SeekBar.class);
        // Progress 80 is given as a user change; the expected whiten of 0.8 shows the level is the
        // progress divided by 100.
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 80, true);
        assertEquals(0.8f, engine.getBeautySetting().getWhiten(), 0.001f);
        beauty.cancel();

        studio.findViewById(R.id.luPingStart).performClick();
        // While the screen is streamed to the same publish URL, the engine leaves its room, so its
        // room name becomes null.
        waitUntil("the screen streamed", () -> ScreenStreamingManager.streamingUrls.contains(room.publishUrl()));
        assertEquals(1, room.screenStatus);
        assertNull(engine.getRoomName());
        studio.findViewById(R.id.luPingStop).performClick();
        // Stopping screen streaming rejoins the camera room and resets the screen status to 0.
        waitUntil("the camera back", () -> room.streamName().equals(engine.getRoomName()) && room.screenStatus == 0);
        assertTrue(ScreenStreamingManager.streamingUrls.isEmpty());

        studio.findViewById(R.id.lianmaizhibo).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        waitUntil("the anchors on air", () -> texts(pick.getWindow().getDecorView()).containsAll(Arrays.asList("城市观察员", "江边乐队")));
        ListView anchors = pick.findViewById(R.id.search_listview);
        View anchor = row(withText(pick.getWindow().getDecorView(), "城市观察员"));
        // The click goes through the list with the row's own position, so the dialog's item
        // listener receives the chosen anchor.
        anchors.performItemClick(anchor, anchors.getPositionForView(anchor), 0);
        waitUntil("co-hosting", () -> "与用户:城市观察员连麦成功".equals(ShadowToast.getTextOfLatestToast()));
        // Co-hosting puts the studio's engine in the other anchor's room.
        assertEquals(cityEngine.getRoomName(), engine.getRoomName());
        // Each recorded event is its method name followed by its arguments, so this checks that
        // the other anchor saw user 10001 join with nickname 读者.
        assertTrue(city.toString(), city.contains("onRemoteUserJoined[10001, 读者]"));

        studio.findViewById(R.id.lmEnd).performClick();
        // Ending co-hosting must rejoin the user's own room and publish again, and the other
        // anchor sees the user leave.
        waitUntil("back in my room", () -> room.streamName().equals(engine.getRoomName()) && !engine.getPublishedTracks().isEmpty());
        assertTrue(city.contains("onRemoteUserLeft[10001]"));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        Activity page = launch(cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity.class,
                new Intent().putExtra("new_id", "5002").putExtra("new_title", "江边音乐节现场"));
        View screen = page.getWindow().getDecorView();
        waitUntil("the room", () -> texts(screen).containsAll(Arrays.asList("音乐节门票", "56本场获赞")));
        page.findViewById(R.id.PostComment).performClick();
        EditText box = page.findViewById(R.id.postCommentBox);
        box.setText("");
        // Sends an empty text and then one of spaces only; the toast and the empty comment list
        // show neither was stored.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the answer", () -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.requests("mobile/comment/submitcommentdata").size());
        assertTrue(live.get("5002").comments.isEmpty());
    }

    /** An empty answer for the praise or the viewer count leaves the room open and its counts as they were. */
    @Test
    public void emptyCountsKeepTheRoomOpen() {
        // The handlers answer with an empty body only while the flag is set; returning null
        // otherwise leaves routing to the backend.
        backend.route("mobile/live/getpraisenum", request -> emptyCounts ? "" : null);
        backend.route("mobile/index/onlineviews", request -> emptyCounts ? "" : null);
        emptyCounts = true;
        try {
            Activity page = launch(cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity.class,
                    new Intent().putExtra("new_id", "5002").putExtra("new_title", "江边音乐节现场"));
            waitUntil("the counts asked", () -> answered("mobile/live/getpraisenum") && answered("mobile/index/onlineviews"));
            awaitRequests();
            // The room stays open and does not show the count it would have received.
            assertFalse(page.isFinishing());
            assertFalse(texts(page.getWindow().getDecorView()).contains("56本场获赞"));
        } finally {
            emptyCounts = false;
        }
    }

    @Test
    public void aStreamThatIsOverDoesNotStart() {
        Activity list = launch(LiveListActivity.class, new Intent(context, LiveListActivity.class));
        View streams = list.getWindow().getDecorView();
        waitUntil("my streams", () -> texts(streams).contains("读者的户外直播"));
        row(withText(streams, "读者的户外直播")).performClick();

        Activity studio = next(list);
        answerPermissions(studio, true);
        TextView start = studio.findViewById(R.id.start);
        start.performClick();
        // The backend refuses the token for an ended stream; `answered` waits until that refusal
        // has reached the app.
        waitUntil("the token refused", () -> answered("mobile/live/getapptoken"));
        // Index 0, as no other engine was made in this test.
        QNRTCEngine engine = QNRTCEngine.getEngines().get(0);
        assertNull(engine.getRoomName());
        assertTrue(engine.getPublishedTracks().isEmpty());
        // The start button keeps its label and stays enabled, so the user can try again.
        assertEquals("开始视频直播", start.getText().toString());
        assertTrue(start.isEnabled());
        assertEquals(LiveArea.OVER, live.get("5005").liveStatus);
        // No screen status change may be sent for a stream that never started.
        assertTrue(backend.requests("mobile/live/editlivescreenstatus").isEmpty());
    }

    /** The user starts the player, goes on over the mobile network, and the stream comes. */
    private void play(JZVideoPlayer player) {
        player.startButton.performClick();
        idle();
        // The prompt shows when the player would play over a mobile network; when it is absent the
        // player starts directly.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // a live stream: its pictures come at once and it goes on for an hour
        streamPlays(player, 3600000);
    }

    /** Another anchor, on air in room id with an engine of its own; what it is told goes to events. */
    private QNRTCEngine anchorOnAir(String id, String nickname, List<String> events) {
        QNRTCEngineEventListener listener = (QNRTCEngineEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QNRTCEngineEventListener.class}, (proxy, method, args) -> {
                    // Records each callback as its name and its arguments in `Arrays.toString`
                    // form; a call with the single argument "10001" gives
                    // "onRemoteUserLeft[10001]".
                    events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        QNRTCEngine engine = QNRTCEngine.createEngine(context, null, listener);
        LiveArea.Room room = live.get(id);
        // Joins with an admin token for the room's owner, under the nickname other users will see.
        engine.joinRoom(live.roomToken(room, room.uid, "admin"), nickname);
        engine.publishTracks(Arrays.asList(engine.createTrackInfoBuilder().setSourceType(QNSourceType.VIDEO_CAMERA).create(),
                engine.createTrackInfoBuilder().setSourceType(QNSourceType.AUDIO).create()));
        return engine;
    }

    /** The backend got a request on route key and its answer has reached the app. */
    private boolean answered(String key) {
        // True once the route was hit and OkHttp has no call still running, so the answer has come
        // back.
        boolean done = !backend.requests(key).isEmpty()
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
        // Idles after reading the state, so the main-thread handling of an answer that has arrived
        // is done before the caller checks the screen.
        idle();
        return done;
    }

    /** The list row that holds view. */
    private static View row(View view) {
        // Climbs the parents until the next one up is a ListView, so the view must sit inside a
        // list.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search in child order; the first matching view wins, and null means none in the
     * tree.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
