/*
 * Shows entries in three swipeable tabs, labelled all, income and expense; each tab is an
 * InOutFragment built with the type string all, checkin or checkout. initView looks up the views
 * and builds matching fragment and title lists. It passes them to TabPagerAdapter, then links the
 * TabLayout to the ViewPager so the tab labels come from getPageTitle. The activity itself runs no
 * request or data step, and the back icon closes the screen.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.InOutFragment;

import java.util.ArrayList;
import java.util.List;

public class InOutDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private TextView titleText;

    private void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.inout_tab);
        viewPager = (ViewPager) findViewById(R.id.inout_pager);
        backButton = (ImageView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_middle);
        backButton.setOnClickListener(this);
        titleText.setText("收支列表");
    }

    /**
     * Returns fragments and titles by position from two parallel lists, which must have the same
     * length and order; getCount follows the fragment list.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * No request at activity level; the content lives in the fragments.
     */
    @Override
    protected void requestData(boolean showDialog) {
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void initView() {
        assignViews();
        //设置tab的模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        List<Fragment> fragmentList = new ArrayList();
        fragmentList.add(InOutFragment.newInstance("all"));
        fragmentList.add(InOutFragment.newInstance("checkin"));
        fragmentList.add(InOutFragment.newInstance("checkout"));
        List<String> pagerTabTitles = new ArrayList<>();
        pagerTabTitles.add("全部");
        pagerTabTitles.add("收入");
        pagerTabTitles.add("支出");

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), pagerTabTitles, fragmentList);
        viewPager.setAdapter(adapter);
        //预加载
        viewPager.setOffscreenPageLimit(3);

        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        //添加tab
        tabLayout.setTabsFromPagerAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_in_out_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }
}
