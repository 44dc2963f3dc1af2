/*
 * Supplies the load-more footer layout and the ids of its loading, load-failed and load-ended
 * child views, all taken from the com.chad.library resources rather than this app's R.
 */
package cn.telvato.sknews;

/**
 * LoadMore View
 */
public final class QuickLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return com.chad.library.R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return com.chad.library.R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return com.chad.library.R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return com.chad.library.R.id.load_more_load_end_view;
    }
}
