package cn.telvato.sknews;

/**
 * 标签栏（CommonNavigator）里画在标题下面、跟随页面滑动的指示器
 */
public interface IPagerIndicator2 {
}
