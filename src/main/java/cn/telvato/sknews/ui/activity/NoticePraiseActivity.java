/*
 * Tab screen with two praise lists, post likes and article likes. It supplies BaseTabActivity with
 * the fragments and their tab titles, and sets the middle title to "点赞".
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.fragment.PraiseNewsFragment;
import cn.telvato.sknews.ui.fragment.PraiseNoticeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 通知点赞界面
 */
public class NoticePraiseActivity extends BaseTabActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticePraiseActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance(context).getUid();
    }

    @Override
    protected void initView() {
        super.initView();
        setMiddleTitle("点赞");
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean forceRestfresh) {

    }

    /**
     * The order here must match getTitles, since fragment and title are paired by index: post
     * praises first, then article praises.
     */
    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(PraiseNoticeFragment.newInstance());
        list.add(PraiseNewsFragment.newInstance());
        return list;
    }

    @Override
    protected List<String> getTitles() {
        List<String> list = new ArrayList<>();
        list.add("帖子点赞");
        list.add("文章点赞");
        return list;
    }
}
