/*
 * Holds shared integer codes used as Handler message types, activity request and result codes,
 * query kinds and a page size, plus broadcast action strings and one shared mutable list. Several
 * constants share a value, so two of them can never appear as labels in the same switch statement,
 * since Java rejects duplicate case labels.
 */
package com.yy120.peihu.util;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class CodeUtil {
	/**
	 * Has the same value as HEALTH_COMM_RIGHTBTN_UNREAD.
	 */
	public static final int COMPANYINFO = 1990;
	public static final int CITYS_CODE = 1992;
	public static final int LOGIN_SUCCESS = 1;
	public static final int MODIFY_INFO = 3;
	public static final int GET_ORDER_INFO = 10;
	public static final int MAPPOI = 1016;

	public static final int SEE_BEFORE = 1005;
    public static final int SELECT_CITY = 1018;
	public static final int CHANGE_INTRODUTION = 2;// 修改护友简介
	public static final int TIME_CHOOSED = 1991;
	public static final int CHANGE_PHONE = 4;
	public static final int CHANGE_PSW = 5;
	public static final int HEALTH_COMM_RIGHTBTN_UNREAD = 1990; // 健康社区右上角有未读数
	/**
	 * Has the same value as Register_and_FindPwd_Code.
	 */
	public static final int LOAD_PAGE = 1004;

	public static final int ADD_PHOTO=1224;
	public static final int REMOVE_FOOTVIEW = 1204;//移除底部的更多
	/**
	 * Has the same value as GO_NURSE_LIST.
	 */
	public static final int SET_CLICKABLE = 1023;//设置点击事件可用
	public static final int EDIT_NAME_RETURN = 1003;


	/**
	 * The list fragment's handler treats this as "data loaded, show the list". It has the same
	 * value as HUANYOU_RETURN.
	 */
	public static final int FINISH = 1109;
	public static final int NONE_FANS_ATTEND = 1228;
	public static final int LOAD_IMAGE_SUCESS = 1219;
	public static final int LOAD_IMAGE_FAIL = 1220;
	public static final int LOGIN_CODE = 1015;
	public static final int REGISTER_CODE = 1009;
	public static final int USER_PINGJIR_ORDER = 1014;
	public static final int REQUESTCODE_CUTTING = 1002;
	public static final int HUANYOU_RETURN = 1109;
	public static final int RETURN_CODE = 1104;
	public static final int IMAGE_REQUEST_CODE = 1000;
	public static final int CAMERA_REQUEST_CODE = 1001;
	// 返回需要的数据
	public static final int GET_DATA = 1103;
	public static final int GO_TO_DETAIL_CODE = 1214;
	public static final int GO_NURSE_LIST = 1023;
	// 请求照相和相册的返回图片的requestCode
	public static final int CAMERA_WITH_DATA = 100908;
	/**
	 * Equal to the PageSize that the recommend list sends in its requests.
	 */
	public static final int EACH_PAGE_SIZE = 10;
	public static final int Register_and_FindPwd_Code = 1004;
	// 没有数据
	public static final int IS_NO_DATA = 1105;

	public static final int CHANGE_MOBILE = 1007;

	/**
	 * Handler code that shows the network-error view and hides the list.
	 */
	public static final int NETWORK_ERROR = 1101;

	public static final int ERROR_MSG = 1107;

	public static final int LOADING = 1108;

	public static final int CHANGE_ADRESS = 1008;

	// 常规查询
	public static final int NORMAL_QUERY = 1201;

	// 列表加载更多
	public static final int LOAD_MORE = 1202;
	/**
	 * REFRESH, NORMAL_QUERY and LOAD_MORE are distinct, and a list task uses them to decide
	 * whether to clear or append rows.
	 */
	public static final int REFRESH = 1203;
	public static final int INIT_VIEWPAGE = 1205;
	public static final int WITH_OUT_DATA = 1106;

	public static final int PHOTO_EDIT = 6;

	public static final int PHOTO_DELETE = 7;

	public static final int PHOTO_UPING = 8;

	public static final int PHOTO_SELECT = 9;

	public static final int REQUEST_CODE = 1213;

	public static final int GALLERY = 1222;
	public static final int SELECT_LOCATION = 1225;
	public static final int DELETE = 1223;

	public static final int Detail_BACK_CALL = 1019;
	/**
	 * Has the same value as GET_ORDER_INFO, and Time and DEPOSET below share 11.
	 */
	public static final int SUCCESS = 10;
	public static final int Time = 11;
	public static final int DEPOSET = 11;

	/**
	 * The reference is final, but any caller can change the list's contents, and it is shared
	 * across the whole process.
	 */
	public static final List<PoiInfo> poiInfolist = new ArrayList<PoiInfo>();

	public static final int CROP_RESULT_CODE = 88990; // 剪裁拿照片后返回的码
	public static final int TO_ORDERINFO = 100000; // 跳转到已下单页面
	public static final int IS_PAY_BY_ZHIFUBAO = 1021;
	public static final int PAY_WAY = 1022;
	public static final int TO_PAY = 1020;
	public static final int PAY_RESULT = 100001;
	public static final int isPay = 100002;
    /**
     * Has the same value as LOGIN_CODE, and SettingS_CODE below shares its value with SEE_BEFORE.
     */
    public static final int SELECT_ADRESS_CODE = 1015;
    public static final int FANS_REFRESH = 1117;
    public static final int GET_FANS_ATTEND = 1229;
    /**
     * Broadcast action strings, matched by value between sender and receiver.
     */
    public static final String WX_PAY_ACTION = "com.yy120.peihu.member.WX_PAY_SUCCESS";
    public static final String WX_LOGIN_ACTION = "android.settings.WIRELESS_SETTINGS_UP";
    public static final int SettingS_CODE = 1005;

}
