package cn.telvato.sknews;

import android.support.v4.view.animation.FastOutSlowInInterpolator;

/**
 * 悬浮按钮显示/隐藏动画的插值器：先快后慢
 */
public class FabInterpolator extends FastOutSlowInInterpolator {
}
