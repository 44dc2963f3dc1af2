/*
 * Carries sign-in point data as public string fields; isCoin tells whether the sign-in reward is
 * money rather than points.
 */
package cn.telvato.sknews.ui.bean;

public class PointData {

    public static final String TYPE_COIN = "1";
    public String btnPoint;
    public String extraPoint;   //额外积分
    public String msg;
    public String point;        //签到数据
    public String shareButton;
    public String signReward;    //签到奖励
    public String signRewardType;//签到奖励类型  1钱  其他是积分
    public String upperLimit;

    public String getExtraPoint() {
        return extraPoint;
    }

    public String getMsg() {
        return msg;
    }

    public String getPoint() {
        return point;
    }

    /**
     * True only when signRewardType equals "1" exactly; null, "01" or " 1" all give false. Calling
     * equals on the constant keeps a null field from throwing.
     */
    public boolean isCoin(){
        return TYPE_COIN.equals(signRewardType);
    }

    public void setExtraPoint(String extraPoint) {
        this.extraPoint = extraPoint;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
