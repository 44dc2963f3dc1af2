/*
 * Holds hot search words: an int code, unlike HttpResult's string code, and a list of entries each
 * wrapping one word.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotSearch {

    private int code;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String word;

        public String getWord() {
            return word;
        }
    }
}
