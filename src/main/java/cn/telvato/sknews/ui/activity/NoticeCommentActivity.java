/*
 * Comment-notice screen built on BaseTabActivity. getFragments and getTitles list the same two
 * tabs in the same order: index 0 is CommentNoticeFragment titled 帖子评论, and index 1 is
 * CommentNewsFragment titled 文章评论. Reordering one list without the other would mislabel the tabs.
 * initView sets the page title, and the screen loads no data of its own.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.telvato.sknews.ui.fragment.CommentNewsFragment;
import cn.telvato.sknews.ui.fragment.CommentNoticeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒评论
 */
public class NoticeCommentActivity extends BaseTabActivity {
    /**
     * Starts the screen with no extras, since nothing is read from the intent.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, NoticeCommentActivity.class);
        context.startActivity(i);
    }


    @Override
    public void onCreate(Bundle saveInstanced) {
        super.onCreate(saveInstanced);
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(CommentNoticeFragment.newInstance());
        fragmentList.add(CommentNewsFragment.newInstance());
        return fragmentList;
    }

    @Override
    protected void initView() {
        super.initView();
        setMiddleTitle("评论");
    }


    @Override
    protected List<String> getTitles() {
        List<String> titleList = new ArrayList<>();
        titleList.add("帖子评论");
        titleList.add("文章评论");
        return titleList;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void requestData(boolean progress) {
    }
}
