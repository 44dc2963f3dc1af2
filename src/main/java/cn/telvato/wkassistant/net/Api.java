/*
 * Holds the server base URL used by Retrofit and a CDN base URL, both ending in a slash.
 */
package cn.telvato.wkassistant.net;

public interface Api {

    String BASEURL = "https://server.example:8080/";

    /**
     * 七牛 https化
     */
    String QINIU = "https://cdn.example/";
}
