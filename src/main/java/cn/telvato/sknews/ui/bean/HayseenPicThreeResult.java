/*
 * Extends HttpResult, so success is judged by isOk() on the shared code, and adds one data object
 * for a three-picture ad: title, image sources, landing link and tracking lists.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 三图广告数据
 */
public class HayseenPicThreeResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private List<String> src;
        private String landing_url;
        /**
         * Impression and click tracking urls come as separate lists; the bean only carries them.
         */
        private List<String> imp_tracking;
        private List<String> click_tracking;

        public String getTitle() {
            return title;
        }

        public List<String> getSrc() {
            return src;
        }

        public String getLanding_url() {
            return landing_url;
        }

        public List<String> getImp_tracking() {
            return imp_tracking;
        }

        public List<String> getClick_tracking() {
            return click_tracking;
        }
    }
}
