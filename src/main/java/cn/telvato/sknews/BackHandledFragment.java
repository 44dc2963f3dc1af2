/*
 * Returns false while detached, because getChildFragmentManager throws when the fragment is not
 * attached. Otherwise one back press pops the newest child transaction, and popBackStack runs it
 * asynchronously.
 */
package cn.telvato.sknews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 能自己处理返回键的 Fragment：宿主在返回键按下时先问它，它返回 true 表示已处理。
 * 默认在自己的子 Fragment 回退栈不为空时退回一层。
 */
public class BackHandledFragment extends Fragment {

    public boolean onBackPressed() {
        if (!isAdded()) {
            return false;
        }
        FragmentManager childManager = getChildFragmentManager();
        if (childManager.getBackStackEntryCount() > 0) {
            childManager.popBackStack();
            return true;
        }
        return false;
    }
}
