// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator), which is not
// served here: the type of the tab titles an adapter gives the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * 标签栏（CommonNavigator）里的一个标题
 */
public interface IPagerTitleView {
}
