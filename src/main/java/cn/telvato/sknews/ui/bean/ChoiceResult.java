/*
 * Adds a RewardData payload, named data, to the common fields inherited from HttpResult.
 */
package cn.telvato.sknews.ui.bean;

public class ChoiceResult extends HttpResult {
    private RewardData data;

    public RewardData getData() {
        return data;
    }

    public void setData(RewardData data) {
        this.data = data;
    }
}
