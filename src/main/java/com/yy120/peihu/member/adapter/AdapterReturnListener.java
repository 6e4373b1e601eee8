/*
 * Callback contract through which adapters hand events back to their host: each int field is an
 * implicitly static final request code, and execute receives one of those codes plus a position or
 * argument.
 */
package com.yy120.peihu.member.adapter;

public interface AdapterReturnListener {
	public int MY_TAG_RETURN = 1000;// 全部标签返回标识
	public int SUBMIT_TAG_RETURN = 1001;// 提交确认标识
	public int SET_MY_TAG = 1002;// 我的标签
	public int HUANYOU_ADD_TAG = 1012;// 添加标签
	public int TEL_DOC_RETURN = 1004;// 电话医生
	public int TEL_DOC_CERT_SELECT_RETURN = 1005;// 医生资质;
	public int Member_Select_Sex_Return = 1006;// 选择性别
	public int Member_TakePhoto_Return = 1007;// 个人信息拍照
	public int LOCATION_CODE = 1008;// 获取定位地址
	public int QUERY_NEAR_HOS_MORE=1009;	//查询附近的医院的listview
	public int QUERY_NEAR_DOC_MORE=1010;	//查询附近的医生的listview
	public int QUERY_NEAR_PHARMACY_MORE=1011;	//查询附近的药店的listview
	
	public void execute(int STATUS,int postion);
}
