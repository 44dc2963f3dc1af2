/*
 * Immutable id and display-name pair for pick lists; both are set in the constructor.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 可选项：id 及显示的名称(如性别、举报原因)
 */
public class Tipoff {

    private String id;
    private String name;

    public Tipoff(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
