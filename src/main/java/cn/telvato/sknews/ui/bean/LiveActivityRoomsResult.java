/*
 * Holds users who are live now: code, msg and userList, where each entry gives a nid, nickname and
 * image url.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 正在直播的用户列表(连麦搜索)
 */
public class LiveActivityRoomsResult {

    private String code;
    private String msg;
    /**
     * When the response has no userList the field stays null, so check it before iterating.
     */
    private List<LiveUserLists> userList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<LiveUserLists> getUserList() {
        return userList;
    }

    public static class LiveUserLists {

        private String nid;
        private String nickname;
        private String img;

        public String getNid() {
            return nid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg() {
            return img;
        }
    }
}
