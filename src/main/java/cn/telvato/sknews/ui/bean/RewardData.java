/*
 * Holds a reward check flag, a message and a point value. The getters replace null with "", and
 * hasReward reads the flag.
 */
package cn.telvato.sknews.ui.bean;

import android.text.TextUtils;

public class RewardData{

	private String check;
	private String msg;
	private String point;

	public String getCheck() {
		return check == null ? "" : check;
	}

	public String getMsg() {
		return msg == null ? "" : msg;
	}

	public String getPoint() {
		return point == null ? "" : point;
	}

	/**
	 * True only when check equals "1", ignoring case. A null or "" value fails the isEmpty test
	 * first, and any other value, such as "0", gives false.
	 */
	public boolean hasReward(){
		return !TextUtils.isEmpty(check)&&"1".equalsIgnoreCase(check);
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
