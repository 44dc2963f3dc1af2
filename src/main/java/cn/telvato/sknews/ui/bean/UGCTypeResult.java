/*
 * Holds UGC categories: an int code and a ugctype list, each entry an id and a name, both strings.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * UGC 分类
 */
public class UGCTypeResult {

    private int code;
    private List<UgctypeEntity> ugctype;

    public int getCode() {
        return code;
    }

    public List<UgctypeEntity> getUgctype() {
        return ugctype;
    }

    public static class UgctypeEntity {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
