/*
 * Pairs a friend-apply count with a generic friend list; the list stays null until set and is
 * returned as the same reference, so callers' changes show through.
 */
package cn.telvato.wkassistant.bean.response;

import java.util.List;

public class MyFriendListBean<T> {

    private int friendApplyCount;
    private List<T> friendList;

    public int getFriendApplyCount() {
        return friendApplyCount;
    }

    public List<T> getFriendList() {
        return friendList;
    }

    public void setFriendApplyCount(int friendApplyCount) {
        this.friendApplyCount = friendApplyCount;
    }

    public void setFriendList(List<T> friendList) {
        this.friendList = friendList;
    }
}
