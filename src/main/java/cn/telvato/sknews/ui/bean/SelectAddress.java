/*
 * Holds a parsed area-selection response with its own code, data and desc fields rather than
 * inheriting them from HttpResult. The data object pairs a two-level list of entries, each keyed
 * by an adcode and a sort_name string, with one local area described by an integer code and a
 * name. The nested types only store values, and any grouping, sorting or matching against the
 * local area happens in callers.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class SelectAddress {

    private int code;
    private DataBean data;
    private String desc;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static class DataBean {
        /**
         * Top-level entries, each of which may carry its own list of children with the same adcode
         * and sort_name fields; null when the response has no citylist.
         */
        private List<CitylistBean> citylist;
        /**
         * The local area's code is an int while every list adcode is a String, so matching the two
         * needs a conversion, for example 110000 against "110000".
         */
        private LocalBean local;

        public List<CitylistBean> getCitylist() {
            return citylist;
        }

        public LocalBean getLocal() {
            return local;
        }

        public void setCitylist(List<CitylistBean> citylist) {
            this.citylist = citylist;
        }

        public void setLocal(LocalBean local) {
            this.local = local;
        }

        public static class CitylistBean {

            private String adcode;
            private String sort_name;
            private List<ListBean> list;

            public String getAdcode() {
                return adcode;
            }

            public String getSort_name() {
                return sort_name;
            }

            public void setAdcode(String adcode) {
                this.adcode = adcode;
            }

            public void setSort_name(String sort_name) {
                this.sort_name = sort_name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * Leaf entry with no list of its own, so nesting stops at two levels.
             */
            public static class ListBean {

                private String adcode;
                private String sort_name;

                public String getAdcode() {
                    return adcode;
                }

                public String getSort_name() {
                    return sort_name;
                }

                public void setAdcode(String adcode) {
                    this.adcode = adcode;
                }

                public void setSort_name(String sort_name) {
                    this.sort_name = sort_name;
                }
            }
        }

        public static class LocalBean {

            private int areaCode;
            private String areaName;

            public int getAreaCode() {
                return areaCode;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaCode(int areaCode) {
                this.areaCode = areaCode;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }
        }
    }
}
