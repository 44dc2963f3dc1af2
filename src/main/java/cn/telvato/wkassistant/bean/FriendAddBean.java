/*
 * Holds a push type and a title as plain strings. toString prints both in single quotes, e.g.
 * FriendAddBean{pushtype='x', title='y'}, and prints unset fields as null.
 */
package cn.telvato.wkassistant.bean;

public class FriendAddBean {
    private String pushtype;
    private String title;

    public String getPushtype() {
        return pushtype;
    }

    public String getTitle() {
        return title;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "FriendAddBean{" +
                "pushtype='" + pushtype + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
