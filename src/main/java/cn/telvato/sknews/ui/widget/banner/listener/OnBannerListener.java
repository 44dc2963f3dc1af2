/*
 * Receives the index of a clicked banner page.
 */
package cn.telvato.sknews.ui.widget.banner.listener;

/**
 * 轮播图点击回调
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
