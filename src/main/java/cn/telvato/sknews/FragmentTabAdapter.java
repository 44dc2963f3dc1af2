/*
 * Supplies fragments to a pager, one page per fragment, in the order addFragment received them.
 */
package cn.telvato.sknews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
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
        // Positions beyond the titles list return null instead of throwing, so pages without a
        // title get no label.
        return position < titles.size() ? titles.get(position) : null;
    }

    public void addFragment(Fragment fragment){
        // Appending alone does not refresh an attached pager; the adapter's data-changed
        // notification has to follow.
        fragments.add(fragment);
    }

    /**
     * Returns the live backing list, so changes made through it change getCount and getItem
     * directly.
     */
    public List<Fragment> getFragments(){
        return fragments;
    }
}
