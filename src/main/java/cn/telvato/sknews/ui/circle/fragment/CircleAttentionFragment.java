/*
 * Hosts two child tabs, followed people and followed circles, when the user is logged in, and a
 * login prompt otherwise. onResume picks the layout, finds each child fragment by its class-name
 * tag or adds a new one into fl_content, then reselects the tab held in mCurFragment, defaulting
 * to people. Tab clicks go through setPeopleCircleTabIcon, which restyles both labels, records the
 * current fragment and hides one child while showing the other. The switching transactions use
 * both child fields without null checks, so onResume must have set them first.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.util.LoginUtil;

import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 圈子 - 已关注 - 主页
 */
public class CircleAttentionFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mUserLoggedLayout;
    private LinearLayout mUserNoLogLayout;
    private TextView mTvAttentionPeople;
    private View mViewAttentionPeople;
    private TextView mTvAttentionCircle;
    private View mViewAttentionCircle;

    private AttentionPeopleFragment mAttentionPeopleFragment;
    private CircleListFragment mCircleListFragment;

    /**
     * Tab last selected; onResume reads it to restore the same tab after the children are looked
     * up again.
     */
    private Fragment mCurFragment;

    public static CircleAttentionFragment newInstance() {
        return new CircleAttentionFragment();
    }

    /**
     * true selects the people tab, giving it a yellow label and a visible underline while the
     * circle tab gets a black label and a hidden underline; false does the reverse.
     */
    private void setPeopleCircleTabIcon(boolean isPeople) {
        if(isPeople){
            // 选中关注人
            mTvAttentionPeople.setTextColor(context.getResources().getColor(R.color.text_yellow));
            mViewAttentionPeople.setVisibility(View.VISIBLE);
            // 取消圈子的下划线
            mTvAttentionCircle.setTextColor(context.getResources().getColor(R.color.text_black));
            mViewAttentionCircle.setVisibility(View.GONE);

            // Recorded before switching so the next onResume restores this tab.
            mCurFragment = mAttentionPeopleFragment;
            switchPeopleCirclePage(true);
        } else{
            // 取消关注人的下划线
            mTvAttentionPeople.setTextColor(context.getResources().getColor(R.color.text_black));
            mViewAttentionPeople.setVisibility(View.GONE);
            // 选中圈子
            mTvAttentionCircle.setTextColor(context.getResources().getColor(R.color.text_yellow));
            mViewAttentionCircle.setVisibility(View.VISIBLE);

            mCurFragment = mCircleListFragment;
            switchPeopleCirclePage(false);
        }
    }

    private void switchPeopleCirclePage(boolean showAttentionPeople) {
        if(!showAttentionPeople){
            // Each switch commits its own transaction; picking the tab already shown just applies
            // the same hide and show again.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(mAttentionPeopleFragment);
            transaction.show(mCircleListFragment);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(mCircleListFragment);
            transaction.show(mAttentionPeopleFragment);
            transaction.commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_attention;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        LinearLayout llAttentionPeople = view.findViewById(R.id.linear_attention_people);
        llAttentionPeople.setOnClickListener(this);
        mTvAttentionPeople = view.findViewById(R.id.tv_attention_people);
        mViewAttentionPeople = view.findViewById(R.id.view_attention_people);

        LinearLayout llAttentionCircle = view.findViewById(R.id.linear_attention_circle);
        llAttentionCircle.setOnClickListener(this);
        mTvAttentionCircle = view.findViewById(R.id.tv_attention_circle);
        mViewAttentionCircle = view.findViewById(R.id.view_attention_circle);

        mUserLoggedLayout = view.findViewById(R.id.linear_logged_layout);
        mUserNoLogLayout = view.findViewById(R.id.linear_user_no_log);
        TextView tvNoDescribe = view.findViewById(R.id.tv_no_logged_describe);
        tvNoDescribe.setText("你关注的信息将在这儿展示");
        // The log-in and register links below both open the same LoginUtil login dialog, bound to
        // this fragment's DESTROY event.
        TextView tvUserNoLog = view.findViewById(R.id.tv_user_no_log);
        TextView tvUserNoRegister = view.findViewById(R.id.tv_user_no_register);

        // 没有登录
        tvUserNoLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
            }
        });

        // 还没有注册
        tvUserNoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil loginUtil = LoginUtil.getInstance();
                loginUtil.init(context, false);
                loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
            }
        });
    }

    @Override
    public void requestData(boolean showLoadingDialog) {

    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(View v) {
        // Only the two tab containers register this listener; any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.linear_attention_circle:
                setPeopleCircleTabIcon(false);
                break;
            case R.id.linear_attention_people:
                setPeopleCircleTabIcon(true);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果登陆了，则显示登陆后内容，如果没有登陆，则显示未登陆
        if (UserManager.isLogin(context)) {
            // 打开已登陆
            mUserLoggedLayout.setVisibility(View.VISIBLE);
            mUserNoLogLayout.setVisibility(View.GONE);

            // 显示关注人Fragment
            FragmentManager childFragmentManager = getChildFragmentManager();
            // Looking up by tag first reuses a child the manager already holds from an earlier
            // resume or a restored state, so a new one is added only when none is found and
            // fl_content does not gain a duplicate.
            mAttentionPeopleFragment = (AttentionPeopleFragment) childFragmentManager.findFragmentByTag(AttentionPeopleFragment.class.getSimpleName());
            if(mAttentionPeopleFragment == null){
                mAttentionPeopleFragment = AttentionPeopleFragment.newInstance();

                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.add(R.id.fl_content, mAttentionPeopleFragment, AttentionPeopleFragment.class.getSimpleName());
                transaction.show(mAttentionPeopleFragment);
                transaction.commit();
            }
            // 显示关注圈子Fragment
            mCircleListFragment = (CircleListFragment) childFragmentManager.findFragmentByTag(CircleListFragment.class.getSimpleName());
            if(mCircleListFragment == null){
                // The circle list is created with the current user's uid, an empty second argument
                // and the string "CircleAttentionFragment" as the third.
                mCircleListFragment = CircleListFragment.newInstance(UserManager.getUserInfo(context).getUid(), "", "CircleAttentionFragment");

                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.add(R.id.fl_content, mCircleListFragment, CircleListFragment.class.getSimpleName());
                transaction.show(mCircleListFragment);
                transaction.commit();
            }

            // On the first pass the people tab is chosen; both children were just shown, so this
            // call hides the circle list.
            if(mCurFragment == null){
                setPeopleCircleTabIcon(true);
            }
            // 如果不为空，说明已经加载过了
            else {
                // Compared by identity with the fragments just found, so the tab reselected is the
                // one last chosen.
                if(mCurFragment == mAttentionPeopleFragment){
                    setPeopleCircleTabIcon(true);
                } else if(mCurFragment == mCircleListFragment){
                    setPeopleCircleTabIcon(false);
                }
            }
        } else {
            // 打开未登陆
            mUserLoggedLayout.setVisibility(View.GONE);
            // Logged out: only the prompt is shown, and the child fragments are neither looked up
            // nor added.
            mUserNoLogLayout.setVisibility(View.VISIBLE);
        }
    }
}
