package cn.telvato.sknews;

/**
 * 标签栏（CommonNavigator）里的一个标题
 */
public interface IPagerTitleView2 {
}
