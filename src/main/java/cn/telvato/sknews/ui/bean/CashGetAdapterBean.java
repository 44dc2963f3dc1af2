/*
 * Holds one cash-out option for a list: the amount, a label word, the selection state, an item
 * type and a fee.
 */
package cn.telvato.sknews.ui.bean;

public class CashGetAdapterBean {
	/**
	 * These fields are package-private, so other classes in this package can read or write money,
	 * word and isSelect without the setters.
	 */
	String money = "0";
	String word = "";
	boolean isSelect = false;
	//收费套餐类型2是0.2、10.43是10.43元
	private String itemtype;
	//手续费
	private String poundage;

	/**
	 * Sets only money and selection. word stays empty, and itemtype and poundage stay null until
	 * they are set. A null money is stored as given.
	 */
	public CashGetAdapterBean(String money, boolean isSelect) {
		this.money = money;
		this.isSelect = isSelect;
	}

	public String getItemtype() {
		// Never returns null; a missing type reads as an empty string.
		return itemtype==null? "":itemtype;
	}

	public String getMoney() {
		return money;
	}

	public String getPoundage() {
		// Unlike getItemtype, this may return null.
		return poundage;
	}

	public String getWord() {
		return word;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
