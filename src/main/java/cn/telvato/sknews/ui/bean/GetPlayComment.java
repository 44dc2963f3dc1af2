/*
 * Holds a code and a List of DataList comment items, each with an add time, cid, text in context
 * and a nickname, all Strings. DataList is static, and each of its accessors maps to the field of
 * the same name.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class GetPlayComment {

	private String code;

	public static class DataList {
		private String addtime;
		private String cid;
		private String context;
		private String nickname;

		public String getAddtime() {
			return addtime;
		}

		public String getCid() {
			return cid;
		}

		/**
		 * The comment text lives in context, not content as in GetNewsComment's items, so the two
		 * item types do not share accessor names.
		 */
		public String getContext() {
			return context;
		}

		public String getNickname() {
			return nickname;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}

	private List<DataList> list;

	public String getCode() {
		return code;
	}

	public List<DataList> getList() {
		return list;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setList(List<DataList> list) {
		this.list = list;
	}

}
