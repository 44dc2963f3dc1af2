/*
 * Holds the conversation list: an int code and one entry per conversation with a uid, nickname,
 * image url, latest content, addtime and count.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 私信会话列表
 */
public class SendMessageList {

    private int code;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String uid;
        private String nickname;
        private String imgurl;
        private String content;
        private String addtime;
        private String count;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getCount() {
            return count;
        }

        /**
         * count is the only setter in the entry, so one conversation's count can be changed
         * locally without refetching the list.
         */
        public void setCount(String count) {
            this.count = count;
        }
    }
}
