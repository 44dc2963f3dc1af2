/*
 * Holds profile backgrounds by category: an int code and postlist entries, each a type string and
 * a list of image urls.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 个人主页背景图(按分类)
 */
public class UserInfoBg {

    private int code;
    private List<PostlistEntity> postlist;

    public int getCode() {
        return code;
    }

    public List<PostlistEntity> getPostlist() {
        return postlist;
    }

    public static class PostlistEntity {

        private String type;
        private List<String> list;

        public String getType() {
            return type;
        }

        public List<String> getList() {
            return list;
        }
    }
}
