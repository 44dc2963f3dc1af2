package cn.telvato.sknews;

/**
 * 助手（联系人、搜索好友）请求用到的值：都是当前登录用户的 uid，在首次用到时读取，保存登录信息时更新
 */
public class AppConfig2 {

    /**
     * 当前用户 id
     */
    public static String userId = UserManager.getUserInfo(MyApplication.getInstance()).getUid();

    /**
     * 查询用户接口的请求方：即当前用户
     */
    public static String REQUEST_KEY = userId;
}
