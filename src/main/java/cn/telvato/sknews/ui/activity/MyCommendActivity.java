/*
 * A three-tab screen of MyCommentFragment, MyCollectFragment and HistoryFragment, with a single
 * right-hand title button that toggles edit mode on whichever tab is visible. getFragments and
 * getTitles return lists in matching order for BaseTabActivity. Each fragment keeps its own edit
 * flag, so the button label is set again both on a tap and on every page change. The starting tab
 * comes from the Integer extra "type".
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.ui.fragment.HistoryFragment;
import cn.telvato.sknews.ui.fragment.MyCollectFragment;
import cn.telvato.sknews.ui.fragment.MyCommentFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCommendActivity extends BaseTabActivity {
    private MyCommentFragment commentFragment;
    private MyCollectFragment collectFragment;
    private HistoryFragment historyFragment;

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean isRefresh) {

    }

    /**
     * The wrapper sends AUDIO_SERVICE lookups to the application context and passes every other
     * service name to the normal lookup.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        ContextWrapper wrapper=new ContextWrapper(newBase){
            @Override
            public Object getSystemService(String name) {
                return AUDIO_SERVICE.equals(name)?getApplicationContext().getSystemService(name):super.getSystemService(name);
            }
        };
        super.attachBaseContext(wrapper);
    }

    @Override
    protected List<Fragment> getFragments() {
        // The fragments are stored in fields because the click and page listeners in onCreate call
        // them directly. Each call creates new instances.
        ArrayList<Fragment> fragments = new ArrayList<>();
        commentFragment = MyCommentFragment.newInstance();
        collectFragment = MyCollectFragment.newInstance();
        historyFragment = HistoryFragment.newInstance();
        fragments.add(commentFragment);
        fragments.add(collectFragment);
        fragments.add(historyFragment);
        return fragments;
    }

    @Override
    protected List<String> getTitles() {
         // The order must match getFragments: index 0 is comment, 1 is collect and 2 is history.
         List<String> tabTitles=new ArrayList<String>();
 tabTitles.add("评论");
 tabTitles.add("收藏");
 tabTitles.add("历史");
        return tabTitles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRightTitle("编辑");
        // Toggles the visible tab's fragment and then reads its new state. For example, tapping on
        // tab 1 while it is not editing turns collect edit mode on and changes the label to the
        // cancel text.
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        commentFragment.toggleEditMode();
                        updateEditButton(rightTitle,commentFragment.isEditMode());
                        break;
                    case 1:
                        collectFragment.toggleEditMode();
                        updateEditButton(rightTitle,collectFragment.isEditMode());
                        break;
                    case 2:
                        historyFragment.toggleEditMode();
                        updateEditButton(rightTitle,historyFragment.isEditMode());
                        break;
                    default:
                }
            }
        });
        // This listener forwards all three scroll callbacks to the indicator by hand, so the
        // indicator keeps following the pager. onPageSelected also re-syncs the button label with
        // the newly shown fragment.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                getMagicIndicator().onPageScrolled(i,v,i1);
            }

            @Override
            public void onPageSelected(int i) {
                switch (i){
                    case 0:
                        updateEditButton(rightTitle,commentFragment.isEditMode());
                        break;
                    case 1:
                        updateEditButton(rightTitle,collectFragment.isEditMode());
                        break;
                    case 2:
                        updateEditButton(rightTitle,historyFragment.isEditMode());
                        break;
                }
                getMagicIndicator().onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                getMagicIndicator().onPageScrollStateChanged(i);
            }
        });
        // Callers must put an Integer "type" extra between 0 and 2. Without one, the cast unboxes
        // null and throws.
        if(getIntent()!=null){
            int type=(Integer)getIntent().getSerializableExtra("type");
            viewPager.setCurrentItem(type);
        }
    }

    /**
     * The label shows the cancel text while editing and the edit text otherwise.
     */
    private void updateEditButton(TextView rightTitle,boolean isEdit){
        if(isEdit){
            rightTitle.setText("取消");
        }else{
            rightTitle.setText("编辑");
        }
    }
}
