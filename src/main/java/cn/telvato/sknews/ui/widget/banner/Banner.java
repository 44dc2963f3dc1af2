/*
 * Shows a list of image URLs as ViewPager pages, with a row of dots and an optional title along
 * the bottom, and turns the pages on a timer. The setters only store configuration. start() marks
 * the banner started, builds the adapter and dots in bindPages, and schedules autoPlay on a
 * main-looper Handler. The page-change listener and bindPages both go through showPosition to
 * repaint the dots and title. Touch, attach and detach only stop or restart the same autoPlay
 * callback, and they restart it only after start() has run, so nothing scrolls before the first
 * start().
 */
package cn.telvato.sknews.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ui.widget.banner.listener.OnBannerListener;
import cn.telvato.sknews.ui.widget.banner.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一组图片按间隔自动翻页，可手动滑动，点击回调所在位置。
 * 样式 1 只显示圆点指示器，样式 4 显示圆点和标题；
 * 指示器位置 5 靠左、6 居中、7 靠右。
 */
public class Banner extends FrameLayout {

    /**
     * Style values and gravity codes as callers pass them. 6 needs no constant because every code
     * other than 5 and 7 falls through to center.
     */
    private static final int STYLE_CIRCLE_INDICATOR = 1;
    private static final int STYLE_CIRCLE_INDICATOR_TITLE = 4;
    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final LinearLayout indicatorLayout;
    private final TextView titleView;
    /**
     * Bound to the main looper, so autoPlay's page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both lists are this view's own; setImages and setBannerTitles clear and refill them, so
     * later edits to the caller's lists are not seen.
     */
    private final List<String> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private GlideImageLoader imageLoader;
    private OnBannerListener onBannerListener;
    /**
     * Milliseconds between page turns. autoPlay reads it each time it reposts, so a new value
     * applies from the next turn.
     */
    private int delayTime = 2000;
    private int bannerStyle = STYLE_CIRCLE_INDICATOR;
    private int indicatorGravity = Gravity.CENTER;
    /**
     * Set only by start(). It gates rebinding in update and resuming after a touch or a reattach.
     */
    private boolean started;

    /**
     * Advances one page and wraps to the first: with 3 images at item 2, (2 + 1) % 3 = 0. It
     * reposts itself even with one image or none, so the loop runs until removeCallbacks stops it.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager fills the frame, and the bottom bar, added second, is drawn over its lower
        // edge.
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // dp(8) gives the bar 8dp of padding left and right and 4dp top and bottom.
        int padding = dp(8);
        bottomBar.setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setVisibility(GONE);
        // Zero width with weight 1 lets the title take all the room left of the dots, on a single
        // line.
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(indicatorLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Manual swipes and autoPlay turns both land here, which keeps the dots and title in step
        // with the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * Null just clears the list. The pages only change on the next start() or through update.
     */
    public Banner setImages(List<String> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerTitles(List<String> bannerTitles) {
        titles.clear();
        if (bannerTitles != null) {
            titles.addAll(bannerTitles);
        }
        return this;
    }

    public Banner setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * 5 maps to left, 7 to right, anything else to center; the change takes effect at the next
     * bindPages.
     */
    public Banner setIndicatorGravity(int type) {
        if (type == GRAVITY_LEFT) {
            indicatorGravity = Gravity.LEFT;
        } else if (type == GRAVITY_RIGHT) {
            indicatorGravity = Gravity.RIGHT;
        } else {
            indicatorGravity = Gravity.CENTER;
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
        return this;
    }

    /**
     * 按设置好的图片、标题开始显示并自动轮播
     */
    public Banner start() {
        // The flag is set before binding so that update and touch handling see the banner as
        // running.
        started = true;
        bindPages();
        startAutoPlay();
        return this;
    }

    /**
     * 换成新的图片和标题
     */
    public void update(List<String> imageUrls, List<String> bannerTitles) {
        setImages(imageUrls);
        setBannerTitles(bannerTitles);
        // Before start() only the lists are replaced; start() binds them later.
        if (started) {
            bindPages();
            startAutoPlay();
        }
    }

    /**
     * Rebuilds everything from the current lists: a new adapter, one 6dp dot per image, title
     * visibility, bar background and gravity, then a repaint for page 0.
     */
    private void bindPages() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), images.get(position), imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerListener != null) {
                            onBannerListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view is enough, because the view itself is the key that
                // isViewFromObject checks.
                container.removeView((View) object);
            }
        });

        indicatorLayout.removeAllViews();
        int dot = dp(6);
        // Each dot has 3dp of margin on each side, so neighbouring dots sit 6dp apart.
        for (int i = 0; i < images.size(); i++) {
            View dotView = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.leftMargin = dot / 2;
            lp.rightMargin = dot / 2;
            indicatorLayout.addView(dotView, lp);
        }
        // The title shows only for style 4 with at least one title. In that case the bar gets a
        // tinted background and right gravity, and indicatorGravity is used only otherwise.
        boolean showTitle = bannerStyle == STYLE_CIRCLE_INDICATOR_TITLE && !titles.isEmpty();
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        bottomBar.setBackgroundColor(showTitle ? Color.parseColor("#44000000") : Color.TRANSPARENT);
        bottomBar.setGravity((showTitle ? Gravity.RIGHT : indicatorGravity) | Gravity.CENTER_VERTICAL);
        // With one page or none, no dots are shown.
        indicatorLayout.setVisibility(images.size() > 1 ? VISIBLE : GONE);
        showPosition(0);
    }

    /**
     * Repaints every dot, filling the one at position white and the rest in a lighter colour. A
     * position past the end of the title list keeps the previous title text: with 3 images and 2
     * titles, page 2 keeps page 1's title.
     */
    private void showPosition(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : Color.parseColor("#88ffffff"));
            indicatorLayout.getChildAt(i).setBackground(circle);
        }
        if (position < titles.size()) {
            titleView.setText(titles.get(position));
        }
    }

    private void startAutoPlay() {
        // Clearing first keeps at most one autoPlay pending, so repeated calls from update, touch
        // or attach never stack up into faster turns.
        handler.removeCallbacks(autoPlay);
        if (images.size() > 1) {
            handler.postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播
        int action = ev.getActionMasked();
        // Any press stops the timer, even before start(); release or cancel resumes it only once
        // the banner has started.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoPlay);
        } else if (started && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting loop so the handler no longer turns pages of a detached view;
        // onAttachedToWindow restarts it.
        handler.removeCallbacks(autoPlay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            startAutoPlay();
        }
    }

    /**
     * Converts dp to pixels for this display, truncating any fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
