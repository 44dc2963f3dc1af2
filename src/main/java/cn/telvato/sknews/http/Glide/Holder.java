package cn.telvato.sknews.http.Glide;

/**
 * ImageLoader 的另一个名字（LiveViewLandscpaeActivity 使用），getInstance() 与加载方法继承自 ImageLoader
 */
public class Holder extends ImageLoader {
}
