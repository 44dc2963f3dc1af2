/*
 * Holds one topic's display data as text: an id, a name, and optional username, logo, background,
 * intro and participant count. The two-argument constructor builds a minimal topic whose other
 * strings are empty, while the seven-argument one takes every value as given. getName adds hash
 * marks to the stored name when it is read.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 话题
 */
public class ItemTopic {

    /**
     * Blanks the four image and text fields so a topic built from only an id and a name never
     * returns null from those getters; username is already empty from its initializer.
     */
    public ItemTopic(String id, String name) {
        this.id = id;
        this.name = name;
        logo = "";
        background = "";
        intro = "";
        joins = "";
    }

    /**
     * id : 1
     * name : 话题测试1
     * username : 用户名
     * logo : http://xxx.jpg
     * background : http://xxx.jpg
     * intro : 帖子介绍
     * joins : 参与人数
     */

    private String id;
    private String name;
    private String username = "";
    private String logo;
    private String background;
    private String intro;
    private String joins;

    public String getBackground() {
        return background;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getJoins() {
        return joins;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        // Adds the marks only when read: a stored name of 话题测试1 comes back as #话题测试1#, and passing
        // that result to setName would give ##话题测试1## on the next read.
        return "#" + name + "#";
    }

    public String getUsername() {
        return username;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setJoins(String joins) {
        this.joins = joins;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ItemTopic(String username, String id, String name, String logo, String background, String intro, String joins) {
        this.username = username;
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.background = background;
        this.intro = intro;
        this.joins = joins;
    }

}
