/*
 * Holds a fixed list of host names in a public static array; the matching itself is done by
 * whoever reads it.
 */
package cn.telvato.sknews.util;

/**
 * 站内域名：CommonUtil.containsKeyword 用它判断链接是否属于本应用，
 * 主机等于其中一项或是其子域名即为站内链接
 */
public class HostWhitelist {

    /**
     * Bare host names, with no scheme, port or path.
     */
    public static final String[] domains = {
            "newsportal.example",
            "news-portal.example",
            "newsapp.example",
            "news-app.example",
            "news.example",
            "news-api.example",
            "portal.example",
            "house.example",
            "housemap.example",
            "app.example",
            "api.example"
    };
}
