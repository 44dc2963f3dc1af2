/*
 * Describes one row of a post-detail list for a BaseRecyclerViewAdapterHelper multi-type adapter.
 * Each row has a type code and three payload slots: person info, a web url and comment data. The
 * constructor fixes the type, and payloads are attached afterwards through setters. PersonInfoData
 * groups the author's name, image, uid, time, browse count, praise count and praise flag.
 */
package cn.telvato.sknews.ui.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 帖子详情的条目
 */

public class MultipleDisDetailItem implements MultiItemEntity {

    /**
     * Type codes 0, 1 and 2 are returned from getItemType. The adapter maps each code to a layout,
     * so changing a value means changing the matching layout registration too.
     */
    public static final int ITEM_TYPE_PERSON_INFO = 0;
    public static final int ITEM_TYPE_WEBVIEW = 1;
    public static final int ITEM_TYPE_COMMENT = 2;
    private PersonInfoData personInfoData;
    private String webUrl;
    private CommentData comTypeData;
    private int mItemType;

    /**
     * Sets only the type. personInfoData, webUrl and comTypeData stay null until their setters
     * run, so a row built as ITEM_TYPE_WEBVIEW without setWebUrl returns a null url.
     */
    public MultipleDisDetailItem(int mItemType) {
        this.mItemType = mItemType;
    }

    public CommentData getComTypeData() {
        return comTypeData;
    }

    /**
     * Returns the constructor's value unchanged, with no range check, so any int passed in reaches
     * the adapter.
     */
    @Override
    public int getItemType() {
        return mItemType;
    }

    public PersonInfoData getPersonInfoData() {
        return personInfoData;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setComTypeData(CommentData comTypeData) {
        this.comTypeData = comTypeData;
    }

    public void setPersonInfoData(PersonInfoData personInfoData) {
        this.personInfoData = personInfoData;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * 条目一：用户信息
     */
    public static class PersonInfoData {

        private String userName;
        private String userImg;
        private String uid;
        private String time;
        private String browse;
        private String praises;
        private String isPraise;

        /**
         * Takes all seven values at once. browse and praises are kept as text, so a reader that
         * needs arithmetic on a count such as "12" must parse it first.
         */
        public PersonInfoData(String userName, String userImg, String uid, String time, String browse, String praises, String isPraise) {
            this.userName = userName;
            this.userImg = userImg;
            this.uid = uid;
            this.time = time;
            this.browse = browse;
            this.praises = praises;
            this.isPraise = isPraise;
        }

        public String getBrowse() {
            return browse;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public String getPraises() {
            return praises;
        }

        public String getTime() {
            return time;
        }

        public String getUid() {
            return uid;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setBrowse(String browse) {
            this.browse = browse;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public void setPraises(String praises) {
            this.praises = praises;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

    }


}
