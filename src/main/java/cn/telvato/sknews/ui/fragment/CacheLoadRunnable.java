/*
 * Reads the cached JSON under the fragment's page cache key, then posts ParseNewsRunnable to the
 * UI thread when there is data, or ShowErrorRunnable when there is none; nothing is posted once
 * the fragment has no activity.
 */
package cn.telvato.sknews.ui.fragment;

import cn.telvato.sknews.CacheHelper;

class CacheLoadRunnable implements Runnable {
    /**
     * Passed on to ParseNewsRunnable, which clears the old items first only when this is true and
     * the fragment is on page 1.
     */
    final boolean refresh;
    final NewsListFragment fragment;

    CacheLoadRunnable(NewsListFragment newsListFragment, boolean refresh) {
        this.fragment = newsListFragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        String data = (String) CacheHelper.getCache(fragment.context, fragment.pageCacheKey());
        if (data != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ParseNewsRunnable(this, data));
        } else {
            if (fragment.getActivity() == null)
                return;
            fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this));
        }
    }
}
