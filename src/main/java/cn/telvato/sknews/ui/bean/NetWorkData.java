/*
 * Generic result that adds one public data field, of the type the caller chooses, to HttpResult.
 */
package cn.telvato.sknews.ui.bean;

public class NetWorkData<Data> extends HttpResult {
    public Data data;
}
