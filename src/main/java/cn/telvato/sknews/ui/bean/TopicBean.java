/*
 * Topic reference with a string id and name, readable only.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 帖子中出现的话题
 */
public class TopicBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
