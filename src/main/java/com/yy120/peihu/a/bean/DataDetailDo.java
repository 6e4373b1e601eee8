/*
 * Callers check Code first. When it is "0" they parse Data.List into their own item type, as
 * BBSFansAndAttendListActivity does.
 */
package com.yy120.peihu.a.bean;

/**
 * 分页接口的返回 {Code, Msg, Data:{Count, List}}; List 保留为 JSON 数组文本
 */
public class DataDetailDo {
	private String Code;
	private String Msg;
	private DataDetail Data;
	public String getCode() {
		return Code;
	}
	public String getMsg() {
		return Msg;
	}
	public DataDetail getData() {
		return Data;
	}

	public static class DataDetail {
		/**
		 * Total item count, kept as text.
		 */
		private String Count;
		private String List;
		public String getCount() {
			return Count;
		}
		public String getList() {
			return List;
		}
	}
}
