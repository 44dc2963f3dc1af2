/*
 * Models a response with a code, a message and a list of orders, each order a nested entity of
 * string fields. Both types are Serializable. Each order also implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type adapter can ask it for a view type; every order
 * reports type 0.
 */
package cn.telvato.sknews.ui.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class PayMyOrderListResult implements Serializable {
    /**
     * code and msg are package-private, so other classes in this package can read them directly
     * without the getters.
     */
    String code;
    String msg;
    /**
     * Stays null until set, and getOrderList returns that null rather than an empty list, so
     * callers must check before iterating.
     */
    private List<OrderList> orderList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<OrderList> getOrderList() {
        return orderList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderList(List<OrderList> orderList) {
        this.orderList = orderList;
    }

    /**
     * Static nested, so it can be built without an enclosing PayMyOrderListResult. All eleven
     * fields are strings, money and paymoney included, so any arithmetic needs the caller to parse
     * them first.
     */
    public  static class OrderList implements MultiItemEntity, Serializable {

        String createtime;
        String houseid;
        String id;
        String money;
        String myorder;
        String paymoney;
        String status;
        String title;
        String uptime;
        String userid;
        String wxorder;


        public String getCreatetime() {
            return createtime;
        }

        public String getHouseid() {
            return houseid;
        }

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getMyorder() {
            return myorder;
        }

        public String getPaymoney() {
            return paymoney;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUptime() {
            return uptime;
        }

        public String getUserid() {
            return userid;
        }

        public String getWxorder() {
            return wxorder;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setHouseid(String houseid) {
            this.houseid = houseid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setMyorder(String myorder) {
            this.myorder = myorder;
        }

        public void setPaymoney(String paymoney) {
            this.paymoney = paymoney;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUptime(String uptime) {
            this.uptime = uptime;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setWxorder(String wxorder) {
            this.wxorder = wxorder;
        }
        /**
         * Returns a constant 0, so a multi-type adapter puts every order under the same view type.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
