package cn.telvato.sknews.util;

/**
 * NetworkUtil 的另一个名字（HttpHelper、ParamsInterceptor 使用），全部成员继承自 NetworkUtil
 */
public class NetworkUtils extends NetworkUtil {
}
