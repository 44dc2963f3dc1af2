/*
 * Full-screen pager that shows a list of image paths passed in the starting intent, one
 * ImageFragment per page, with a "current/total" counter. It acts as the OnFinishInterface for its
 * pages. A tap finishes at once, a drag toggles the background and counter, and the push-out
 * methods animate the given view before finishing. finish removes the window transition so only
 * these effects are visible.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.ImageFragment;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.OnFinishInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：左右滑动查看一组图片（每页一个 {@link ImageFragment}，可长按保存），
 * 单击关闭，上下拖动图片到位松手也关闭
 */
public class ImagePreviewActivity extends BaseFragmentActivity implements OnFinishInterface {

    private static final String IMAGE_PATHS_KEY = "imagePathsKey";
    private static final String POSITION_KEY = "positionKey";

    private RelativeLayout rootView;
    private ViewPager viewPager;
    private TextView indicatorView;
    /**
     * Read from the intent in onCreate and used by both the adapter and the counter.
     */
    private ArrayList<String> imagePaths;

    /**
     * @param isLocal  是否本地图片（本地路径和网络地址都按路径加载，显示方式相同）
     * @param images   要预览的图片
     * @param position 先显示第几张
     */
    public static void startImagePreviewActivity(Context context, boolean isLocal, List<ImageInfo> images, int position) {
        // Only each item's path is passed on; thumbnails and remarks are dropped.
        ArrayList<String> paths = new ArrayList<>();
        for (ImageInfo info : images) {
            paths.add(info.getPath());
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(IMAGE_PATHS_KEY, paths);
        intent.putExtra(POSITION_KEY, position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_preview_activity;
    }

    @Override
    protected void initView() {
        rootView = (RelativeLayout) findViewById(R.id.root_View);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorView = (TextView) findViewById(R.id.tv_indicator);
        // Keeps the counter in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePaths = getIntent().getStringArrayListExtra(IMAGE_PATHS_KEY);
        // Defaults to the first image when no position was given.
        int position = getIntent().getIntExtra(POSITION_KEY, 0);
        // viewPager must already have been set by initView at this point, or this call fails.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A state adapter keeps only the saved state of pages far from the current one and
                // recreates their fragments from the path when needed.
                return ImageFragment.newInstance(imagePaths.get(position));
            }

            @Override
            public int getCount() {
                return imagePaths.size();
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly because selecting the starting page does not necessarily trigger
        // onPageSelected; for position 0 the item does not change.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Example: the third of five images shows "3/5".
        indicatorView.setText((position + 1) + "/" + imagePaths.size());
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void requestData(boolean refresh) {
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the default window transition, so the drag or push-out animation is the last
        // thing visible.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onTap(View view) {
        finish();
    }

    @Override
    public void onMove(boolean move) {
        // Clears the black background and hides the counter while a page is dragged, and restores
        // both when it springs back.
        rootView.setBackgroundColor(move ? Color.TRANSPARENT : Color.BLACK);
        indicatorView.setVisibility(move ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finishPushDownOut(View view) {
        finishWithAnimation(view, R.anim.push_down_out);
    }

    @Override
    public void finishPushUpOut(View view) {
        finishWithAnimation(view, R.anim.push_up_out);
    }

    /**
     * The activity finishes only when the animation ends, so the view slides out fully before the
     * screen closes.
     */
    private void finishWithAnimation(View view, int animId) {
        Animation outAnimation = AnimationUtils.loadAnimation(this, animId);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(outAnimation);
    }
}
