/*
 * Extends HttpResult with a data payload of three reward figures, all kept as strings: money left,
 * total reward money and total reward count.
 */
package cn.telvato.sknews.ui.bean;

public class ReceiveRewardResult extends HttpResult{

	private ReceiveReward data;

	public ReceiveReward getData() {
		return data;
	}

	public void setData(ReceiveReward data) {
		this.data = data;
	}

	public static class ReceiveReward{
		private String countMoneyForLeft;
		private String rewardTotalMoney;
		private String rewardTotalNum;

		/**
		 * Unlike the PromptReward getters, these return null when a field was never set, so
		 * callers must check before parsing or displaying.
		 */
		public String getCountMoneyForLeft() {
			return countMoneyForLeft;
		}

		public String getRewardTotalMoney() {
			return rewardTotalMoney;
		}

		public String getRewardTotalNum() {
			return rewardTotalNum;
		}

		public void setCountMoneyForLeft(String countMoneyForLeft) {
			this.countMoneyForLeft = countMoneyForLeft;
		}

		public void setRewardTotalMoney(String rewardTotalMoney) {
			this.rewardTotalMoney = rewardTotalMoney;
		}

		public void setRewardTotalNum(String rewardTotalNum) {
			this.rewardTotalNum = rewardTotalNum;
		}
	}

}
