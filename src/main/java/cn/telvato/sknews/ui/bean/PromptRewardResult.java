/*
 * Extends HttpResult with a data payload that holds a reward's money and times, both as strings.
 */
package cn.telvato.sknews.ui.bean;

public class PromptRewardResult extends HttpResult{

	private PromptReward data;

	public PromptReward getData() {
		return data;
	}

	public void setData(PromptReward data) {
		this.data = data;
	}

	public static class PromptReward{
		private String money;
		private String times;

		/**
		 * Both getters turn a null field into "", so callers can display or compare the values
		 * without null checks; the setters still accept null.
		 */
		public String getMoney() {
			return money == null ? "" : money;
		}

		public String getTimes() {
			return times == null ? "" : times;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public void setTimes(String times) {
			this.times = times;
		}
	}
}
