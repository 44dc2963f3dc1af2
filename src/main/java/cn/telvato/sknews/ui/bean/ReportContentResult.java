/*
 * Holds report reasons: code, desc and a list of entries, each an id with its reason text.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 举报原因列表
 */
public class ReportContentResult {

    private String code;
    private String desc;
    private List<ReportConterntBean> data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<ReportConterntBean> getData() {
        return data;
    }

    /**
     * Same id-and-text shape as Tipoff, but a separate type read only through getters.
     */
    public static class ReportConterntBean {

        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
