/*
 * Video tests: a news video started inside its feed row plays that news's stream and counts one
 * view on the backend. A post with a video opens the video screen, which plays the post's stream.
 * Player state is reset before each test, so the current data source reflects only this test.
 */
package cn.telvato.sknews.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import backend.CircleArea;
import backend.NewsArea;
import backend.PostArea;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.TestState;
import cn.telvato.sknews.ui.activity.PlayVideoActivity;

/** Play a video in the feed and on the video screen. */
public class VideoTest extends FeedBase {

    @Before
    public void noVideoYet() {
        TestState.reset(JZMediaManager.class, JZVideoPlayerManager.class);
    }

    @Test
    public void theFeedPlaysANewsVideoInPlaceAndAPostVideoOnTheVideoScreen() {
        // The post is published with one image and one video before launch, so it is part of the
        // feed that home() loads.
        CircleArea.Post ride = backend.area(PostArea.class).publish(null, "30003", "2", "#周末去哪儿#江边骑行", "", System.currentTimeMillis() / 1000L);
        ride.images.add("https://img.example/post/ride.jpg");
        ride.videos.add("https://cdn.example/video/ride.mp4");
        Activity home = home();
        ListView list = list(home, "推荐");

        View news = shown(list, "马拉松赛道全程实拍");
        JZVideoPlayer inline = news.findViewById(R.id.videoplayer);
        inline.startButton.performClick();
        streamPlays(inline, 90000);
        assertEquals("https://cdn.example/video/1014.mp4", JZMediaManager.getCurrentDataSource());
        // The backend's view count for the news must reach exactly 1.
        waitUntil("the play counted", () -> backend.area(NewsArea.class).get("1014").views == 1);

        shown(list, "#周末去哪儿#江边骑行").findViewById(R.id.item_video_frame).performClick();
        Activity screen = next(home);
        assertEquals(PlayVideoActivity.class, screen.getClass());
        streamPlays(screen.findViewById(R.id.videoplayer), 90000);
        assertEquals("https://cdn.example/video/ride.mp4", JZMediaManager.getCurrentDataSource());
    }

    /** The row of the list that shows text, brought on screen. */
    private View shown(ListView list, String text) {
        // The adapter position is the header count plus the row index. The list child is found by
        // subtracting the first visible position, since only rows on screen have child views.
        // Example: 1 header, row 5 and first visible 3 give position 6 and child 3.
        int row = list.getHeaderViewsCount() + indexOf(rowTexts(list), text);
        list.setSelection(row);
        waitUntil(text + " on screen", () -> row >= list.getFirstVisiblePosition() && row <= list.getLastVisiblePosition());
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }
}
