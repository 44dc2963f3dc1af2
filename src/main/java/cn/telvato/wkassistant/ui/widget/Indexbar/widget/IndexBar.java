/*
 * Vertical letter strip for an alphabetically grouped list. setmSourceDatas converts each item's
 * target text to uppercase pinyin, stores its first letter as the tag and sorts the caller's list
 * in place; if asked, it also builds the letter list from the tags found. onDraw spaces the
 * letters evenly over the view's height. A touch maps its y position to one letter, shows that
 * letter in the optional TextView and scrolls the LinearLayoutManager to the first item with that
 * tag. Because the list is sorted in place, an adapter showing the same list gets the new order,
 * and its positions match the scroll target.
 */
package cn.telvato.wkassistant.ui.widget.Indexbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.telvato.wkassistant.ui.widget.Indexbar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 右侧字母索引栏：按拼音给数据排序、标上索引字母；按住字母时显示该字母并把列表滚到这一组
 */
public class IndexBar extends View {

    /**
     * 默认的索引字母
     */
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Created on the first conversion and then reused by every IndexBar.
     */
    private static Transliterator pinyinTransliterator;

    /**
     * 是否只显示数据里真正有的字母
     */
    private boolean isNeedRealIndex;
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    /**
     * 按下时显示当前字母的 TextView
     */
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    private final Paint mPaint;
    private final int mPressedBackground = Color.parseColor("#39000000");

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#FF666666"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public IndexBar setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
        return this;
    }

    /**
     * Read only inside initSourceDatas, so call this before setmSourceDatas for it to take effect.
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    /**
     * 设置数据源：转拼音、标索引字母、排序，需要时按数据生成索引字母
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> mSourceDatas) {
        this.mSourceDatas = mSourceDatas;
        initSourceDatas();
        return this;
    }

    private void initSourceDatas() {
        for (BaseIndexPinyinBean bean : mSourceDatas) {
            if (bean.isNeedToPinyin()) {
                String pinyin = toPinyin(bean.getTarget());
                bean.setBaseIndexPinyin(pinyin);
                // E.g. "张三" becomes "ZHANG SAN" with the tag "Z". A target that is empty or starts
                // with a digit or any other non-letter is tagged "#".
                String tag = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
                bean.setBaseIndexTag(tag.matches("[A-Z]") ? tag : "#");
            }
        }
        sortSourceDatas(mSourceDatas);
        if (isNeedRealIndex) {
            List<String> indexDatas = new ArrayList<>();
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                String tag = bean.getBaseIndexTag();
                // Pinned items are skipped, and because the list is already sorted, letters are
                // added in list order with "#" last.
                if (bean.isNeedToPinyin() && !indexDatas.contains(tag)) {
                    indexDatas.add(tag);
                }
            }
            mIndexDatas = indexDatas;
        }
    }

    /**
     * 置顶（不转拼音）的条目在前，其余按拼音排序，# 组放最后
     */
    private static <T extends BaseIndexPinyinBean> void sortSourceDatas(List<T> datas) {
        Collections.sort(datas, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                if (!lhs.isNeedToPinyin() || !rhs.isNeedToPinyin()) {
                    // false sorts before true, so pinned items come first. Two pinned items
                    // compare equal, and Collections.sort, being stable, keeps their original
                    // order.
                    return Boolean.compare(lhs.isNeedToPinyin(), rhs.isNeedToPinyin());
                }
                boolean lhsOther = "#".equals(lhs.getBaseIndexTag());
                boolean rhsOther = "#".equals(rhs.getBaseIndexTag());
                if (lhsOther != rhsOther) {
                    // Items tagged "#" go after every lettered group, whatever their pinyin.
                    return lhsOther ? 1 : -1;
                }
                return lhs.getBaseIndexPinyin().compareTo(rhs.getBaseIndexPinyin());
            }
        });
    }

    /**
     * 汉字转拼音（大写、去掉声调），其他文字原样转大写
     */
    private static String toPinyin(String target) {
        if (target == null) {
            return "";
        }
        if (pinyinTransliterator == null) {
            pinyinTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return pinyinTransliterator.transliterate(target.trim()).toUpperCase(Locale.ROOT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexDatas.isEmpty()) {
            return;
        }
        float gapHeight = getGapHeight();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            float x = (getWidth() - mPaint.measureText(index)) / 2;
            // Each letter sits in a cell gapHeight tall, and subtracting half of ascent plus
            // descent centers the glyph on the cell middle. E.g. at 540px tall with no padding and
            // 27 letters, cells are 20px and "C" is centered at y 50.
            float baseline = getPaddingTop() + gapHeight * i + gapHeight / 2
                    - (fontMetrics.ascent + fontMetrics.descent) / 2;
            canvas.drawText(index, x, baseline, mPaint);
        }
    }

    private float getGapHeight() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // There is no break, so a press falls through to MOVE and the letter under the finger
            // is selected at once.
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(mPressedBackground);
            case MotionEvent.ACTION_MOVE:
                if (!mIndexDatas.isEmpty()) {
                    // E.g. y 105 with 20px cells gives 5, which is "F" in the default list;
                    // clamping keeps drags above or below the strip on the first or last letter.
                    int index = (int) ((event.getY() - getPaddingTop()) / getGapHeight());
                    index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                    onIndexPressed(mIndexDatas.get(index));
                }
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                // UP, CANCEL and any other action clear the pressed background and hide the letter
                // popup.
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager != null && mSourceDatas != null) {
            for (int i = 0; i < mSourceDatas.size(); i++) {
                // Searches linearly for the first item with the pressed tag, and offset 0 puts
                // that group's first item at the top. A letter with no items leaves the list where
                // it is.
                if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        }
    }
}
