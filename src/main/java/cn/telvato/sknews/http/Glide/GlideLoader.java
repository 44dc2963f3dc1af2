package cn.telvato.sknews.http.Glide;

/**
 * ImageLoader 的另一个名字（LiveViewActivity 使用），getInstance() 与加载方法继承自 ImageLoader
 */
public class GlideLoader extends ImageLoader {
}
