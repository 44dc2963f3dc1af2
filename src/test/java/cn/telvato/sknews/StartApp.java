package cn.telvato.sknews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import backend.ChannelArea;
import backend.NewsArea;
import cn.telvato.sknews.ui.activity.StartActivity;

/**
 * The start command (README), not a test: starts the backend stand-in (AppTest) and the manifest's
 * launcher StartActivity as a user does. On a first use the privacy dialog shows and is agreed;
 * the start ad from the stand-in counts down; NewMainActivity shows the channels and the first
 * channel's news. Prints each screen (activity, visible texts) and saves the main screen as
 * target/start-screen-N.png. With -Dstart.again=true the app then starts a second time.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() {
        startOnce(1);
        if (Boolean.getBoolean("start.again")) {
            startOnce(2);
        }
    }

    private void startOnce(int number) {
        System.out.println("== start " + number);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            print("PrivacyDialog", privacy.getWindow().getDecorView());
            withText(privacy.getWindow().getDecorView(), "同意").performClick();
            answerPermissions(start, true);
        }
        View countdown = start.findViewById(R.id.circleProgressbar);
        waitUntil("the start ad", () -> countdown.isShown() || shadowOf(start).peekNextStartedActivity() != null);
        print(start);
        Drawable ad = ((ImageView) start.findViewById(R.id.ad_image)).getDrawable();
        System.out.println("start ad: " + (countdown.isShown() && ad != null
                ? ad.getIntrinsicWidth() + "x" + ad.getIntrinsicHeight() + " image with its countdown" : "none"));
        // the countdown of the ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity main = next(start);
        String firstChannel = backend.area(ChannelArea.class).channelsOf("").get(0).id;
        String news = backend.area(NewsArea.class).channelNews(firstChannel).get(0).title;
        waitUntil("the news", () -> texts(main.getWindow().getDecorView()).contains(news));
        print(main);
        screenshot(main, new File("target/start-screen-" + number + ".png"));
    }

    private static void print(Activity activity) {
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        System.out.println(screen + ": " + texts(root));
    }

    private static void screenshot(Activity activity, File file) {
        View root = activity.getWindow().getDecorView();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screenshot: " + file.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            System.out.println("no screenshot: " + e);
        }
    }
}
