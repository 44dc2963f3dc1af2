/*
 * Fills a LinearLayout with one TextView per comment, followed by a count line. The constructor
 * reads colors, pixel sizes, the margin flag and the count format from the BriefCommentView
 * styleable attributes, falling back to the static defaults. setComments then rebuilds all
 * children from the list, making each row through getCommentView and the footer through
 * getCountView so they share those settings.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.BriefCommentData;
import cn.telvato.sknews.util.TextStyler;

import java.util.List;

/**
 * 简单的评论列表，逐条添加评论TextView，末尾添加评论数
 */

public class BriefCommentView extends LinearLayout {

    /**
     * Used when the layout omits the matching attribute. DEFAULT_COMMENT_SIZE is taken as pixels,
     * since both sizes are read with getDimensionPixelSize and applied with COMPLEX_UNIT_PX.
     */
    private static int DEFAULT_YELLOW_COLOR = Color.parseColor("#FFB808");
    private static int DEFAULT_BLACK_COLOR = Color.parseColor("#222222");
    private static int DEFAULT_BLUE_COLOR = Color.parseColor("#4e7cb1");
    private static int DEFAULT_COMMENT_SIZE = 42;

    private String mCommentCountDesc;
    private int mUserNameColor;
    private int mContentColor;
    private int mCommentSize;
    private int mCommentCountSize;
    private int mCommentCountColor;
    /**
     * When true, comment rows get the horizontal margin on both sides, and the count line gets it
     * on the left only.
     */
    private boolean mIsLeftMargin;
    private Context mContext;

    public BriefCommentView(Context context) {
        this(context, null);
    }

    public BriefCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BriefCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BriefCommentView, defStyleAttr, 0);
        mUserNameColor = a.getColor(R.styleable.BriefCommentView_user_name_color, DEFAULT_YELLOW_COLOR);
        mContentColor = a.getColor(R.styleable.BriefCommentView_comment_content_color, DEFAULT_BLACK_COLOR);
        mCommentSize = a.getDimensionPixelSize(R.styleable.BriefCommentView_comment_content_size, DEFAULT_COMMENT_SIZE);
        mCommentCountColor = a.getColor(R.styleable.BriefCommentView_comment_count_color, DEFAULT_YELLOW_COLOR);
        mCommentCountSize = a.getDimensionPixelSize(R.styleable.BriefCommentView_comment_count_size, DEFAULT_COMMENT_SIZE);
        mIsLeftMargin = a.getBoolean(R.styleable.BriefCommentView_is_left_margin, false);
        // May be null; setComments then substitutes its own format.
        mCommentCountDesc = a.getString(R.styleable.BriefCommentView_comment_count_desc);
        a.recycle();
    }

    private TextView getCommentView() {
        TextView commentView = new TextView(mContext);
        // Size in raw pixels, matching the getDimensionPixelSize read in the constructor.
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommentSize);
        commentView.setTextColor(mContentColor);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each row gets top spacing from dp_10, which separates consecutive comments; its width
        // fills the parent.
        int marginT = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int marginH = mContext.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        if (mIsLeftMargin) {
            layoutParams.setMargins(marginH, marginT, marginH, 0);
        } else {
            layoutParams.setMargins(0, marginT, 0, 0);
        }
        commentView.setLayoutParams(layoutParams);
        return commentView;
    }

    private TextView getCountView() {
        TextView countView = new TextView(mContext);
        countView.setTextColor(mCommentCountColor);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommentCountSize);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10);
        int marginH = mContext.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        if (mIsLeftMargin) {
            // The count line has spacing both above and below, unlike the rows, which only have it
            // above.
            layoutParams.setMargins(marginH, margin, 0, margin);
        } else {
            layoutParams.setMargins(0, margin, 0, margin);
        }
        countView.setLayoutParams(layoutParams);
        return countView;
    }

    public void setComments(List<BriefCommentData> comments, String commentCount) {
        // Clears old children first, so repeated calls replace rather than append; for a null or
        // empty list the view stays empty, with no count line.
        removeAllViews();
        if (comments != null && comments.size() > 0) {
            for (BriefCommentData briefCommentData : comments) {
                String username = briefCommentData.getUsername();
                String content = briefCommentData.getContent();
                //评论的文件类型
                String filetype = briefCommentData.getFiletype();
                String fileTips = "";
                // Filetype "2" and "3" each append a different suffix string after the content;
                // any other or empty value adds nothing.
                if (!TextUtils.isEmpty(filetype)) {
                    switch (filetype) {
                        case "2":
                            fileTips = " \u67e5\u770b\u56fe\u7247";
                            break;
                        case "3":
                            fileTips = " \u67e5\u770b\u89c6\u9891";
                            break;
                    }
                }
                TextView commentView = getCommentView();
                // The username color is set right after the "username : " part, and the blue color
                // after the content and suffix are appended; TextStyler decides which ranges each
                // color covers.
                TextStyler.FormattedText text = TextStyler.from(username + " : ");
                text.setForegroundColor(mUserNameColor);
                text.append(content);
                text.append(fileTips);
                text.setForegroundColor(DEFAULT_BLUE_COLOR);
                commentView.setText(text.create());
                addView(commentView);
            }
            TextView countView = getCountView();
            // The fallback is written back into the field, so it is also used on every later call.
            if (TextUtils.isEmpty(mCommentCountDesc)) {
                mCommentCountDesc = "%1$s\u6761\u8bc4\u8bba>>";
            }
            // commentCount fills the %1$s slot, so e.g. "12" lands at the start of the fallback
            // text. A custom format without %1$s leaves the count out, since String.format ignores
            // unused arguments.
            countView.setText(String.format(mCommentCountDesc, commentCount));
            addView(countView);
        }
    }

}
