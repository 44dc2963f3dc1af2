/*
 * Holds a code and a List of DataList items, each with a comment id and text. Some accessor names
 * differ from their fields: getList/setList use data, and getId/setId use cid.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class GetNewsComment {
	private String code;
	
	public static class DataList{
		private String cid;
		private String content;
		public String getContent() {
			return content;
		}

		public String getId() {
			return cid;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setId(String cid) {
			this.cid = cid;
		}
	}

	private List<DataList> data;
	

	public String getCode() {
		return code;
	}

	public List<DataList> getList() {
		return data;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setList(List<DataList> data) {
		this.data = data;
	}
}
