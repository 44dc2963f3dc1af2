/*
 * Holds a result code and a viewperson count, both as Strings, with plain getters and setters.
 */
package cn.telvato.sknews.ui.bean;

public class GetNewsViews {

	private String code;
	private String viewperson;
	
	public String getCode() {
		return code;
	}
	public String getViewperson() {
		return viewperson;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setViewperson(String viewperson) {
		this.viewperson = viewperson;
	}

}
