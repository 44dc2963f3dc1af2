/*
 * Wraps an HttpResult response whose data payload reuses the RewardBean type nested in
 * AdminRewardResult.
 */
package cn.telvato.sknews.ui.bean;

public class SeeAdRewardResult extends HttpResult {

    private AdminRewardResult.RewardBean data;

    public AdminRewardResult.RewardBean getData() {
        return data;
    }

    public void setData(AdminRewardResult.RewardBean data) {
        this.data = data;
    }
}
