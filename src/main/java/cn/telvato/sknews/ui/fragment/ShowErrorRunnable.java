/*
 * Runs on the UI thread when no cached page exists. It shows an offline tip when there is no
 * network, or a no-news tip otherwise, then ends the list's loading state.
 */
package cn.telvato.sknews.ui.fragment;

import cn.telvato.sknews.util.CommonUtil;

class ShowErrorRunnable implements Runnable {
    final CacheLoadRunnable loader;

    ShowErrorRunnable(CacheLoadRunnable cacheLoadRunnable) {
        this.loader = cacheLoadRunnable;
    }

    @Override
    public void run() {
        try {
            loader.fragment.showTip(
                    loader.fragment.newsTipLayout,
                    loader.fragment.newsTipText, !CommonUtil.isNetworkAvailable(loader.fragment.context) ? "您似乎与互联网失去了联系" : "暂无新闻推荐");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.fragment.listView.onLoadComplete();
    }
}
