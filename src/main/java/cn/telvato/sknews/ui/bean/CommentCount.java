/*
 * Holds a comment-count reply: an int code, a desc, the count as a string and collect_is as an
 * int.
 */
package cn.telvato.sknews.ui.bean;

public class CommentCount {

    private int code;
    /**
     * count is a string, so it can be displayed directly but has to be parsed before any
     * arithmetic.
     */
    private String count;
    private String desc;
    /**
     * collect_is defaults to 0 when never set, so an unset value reads the same as an explicit 0.
     */
    private int collect_is;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCollect_is() {
        return collect_is;
    }

    public void setCollect_is(int collect_is) {
        this.collect_is = collect_is;
    }
}
