/*
 * Serializable wrapper for a feedback list response: a code string and an ArrayList of
 * FeedInfoEntity records. Each record holds ids, contact data, one image path, an image list and
 * status text. FeedInfoEntity is a non-static inner class, so each record keeps a reference to its
 * outer FeedBackEntity, and Java serialization of a record also writes that outer object. Both
 * classes override toString, and the outer one prints the list through each record's toString.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedBackEntity implements Serializable {
    private String code;

    /**
     * Inner class, so new needs an enclosing FeedBackEntity. Serializable lets a record travel on
     * its own, for example in an Intent extra.
     */
    public class FeedInfoEntity implements Serializable{

        /**
         * id : 17
         * pid : 2
         * type : 3
         * uid : 361
         * name : 16
         * img : /uploads/201701/b806ba2b9a2f0f5c.png
         * descs : 11
         * createtime : 2016-11-26 09:56:18
         * money :
         * statustime :
         * status : 推荐
         */

        private String id;
        /**
         * pid starts as "" rather than null, unlike the other fields. getPid returns null only
         * after setPid(null).
         */
        private String pid = "";
        private String type;
        private String uid;
        private String name;
        private String tel;
        private String img;
        /**相册地址*/
        private ArrayList<String> imgs;
        private String descs;
        private String createtime;
        /**
         * money, statustime and status are free text. The sample shows money and statustime empty
         * and status as a label word.
         */
        private String money;
        private String statustime;
        private String status;

        public String getCreatetime() {
            return createtime;
        }

        public String getDescs() {
            return descs;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public ArrayList<String> getImgs() {
            return imgs;
        }

        public String getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }

        public String getPid() {
            return pid;
        }

        public String getStatus() {
            return status;
        }

        public String getStatustime() {
            return statustime;
        }

        public String getTel() {
            return tel;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setDescs(String descs) {
            this.descs = descs;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setImgs(ArrayList<String> imgs) {
            this.imgs = imgs;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatustime(String statustime) {
            this.statustime = statustime;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            // In the output the image list sits inside quotes, so two paths appear as imgs='[a,
            // b]'.
            return "FeedBackEntity{" +
                    "id='" + id + '\'' +
                    ", pid='" + pid + '\'' +
                    ", type='" + type + '\'' +
                    ", uid='" + uid + '\'' +
                    ", name='" + name + '\'' +
                    ", tel='" + tel + '\'' +
                    ", img='" + img + '\'' +
                    ", imgs='" + imgs + '\'' +
                    ", descs='" + descs + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", money='" + money + '\'' +
                    ", statustime='" + statustime + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * Null until setData is called. getData returns this exact list, not a copy.
     */
    private ArrayList<FeedInfoEntity> data;

    public String getCode() {
        return code;
    }

    public ArrayList<FeedInfoEntity> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData (ArrayList<FeedInfoEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // ArrayList's toString calls each record's toString, so the output nests, for example
        // FeedBackEntity{code='0', data=[FeedBackEntity{id='17', ...}]}.
        return "FeedBackEntity{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
