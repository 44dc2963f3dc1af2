// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), which is not
// served here: the type of the indicator an adapter gives the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * 标签栏（CommonNavigator）里画在标题下面、跟随页面滑动的指示器
 */
public interface IPagerIndicator {
}
