/*
 * Loads one nurse's profile from the remote nurse service and stores its fields in persistent
 * settings through ConfigUtils. doInBackground posts the NurseId under the "NurseInfo1" action and
 * returns the raw response text. onPostExecute runs on the main thread and parses that text. Only
 * a "Success" message leads to any saving: the Data object is first mapped into a NurInfoBean,
 * then read again as raw JSON for a second, longer batch of saves. The batch ends by setting the
 * token marker to 2 and the login status to 1. The varargs passed to execute are never read.
 */
package com.yy120.peihu.hugong;

import android.app.Activity;
import android.net.ParseException;
import android.os.AsyncTask;

import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.domain.NurInfoBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurInfoTask extends AsyncTask<String, Integer, String> {
	private Activity mContext;
	private String mNurseId;
	/**
	 * Set only in onPostExecute, from the Data object, and used only by the first batch of saves.
	 */
	private NurInfoBean nurinfobean;

	public NurInfoTask(Activity context, String NurseId) {
		mContext = context;
		mNurseId = NurseId;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays null when the ParseException branch is taken, and that null is what onPostExecute
		// receives.
		String strResult = null;
		try {
			Map<String, String> map=new HashMap<String, String>();
			map.put("NurseId", mNurseId);
			// The request parameters are built with getNameValuePairWithoutSign, while the other
			// tasks here use getNameValueWithSign.
			strResult = HttpUtils_2.doPost("http://api.nursing.example/WebServiceMobileClientApi.asmx/ExecuteNurseService"
					,new DataForApi(mContext, "NurseInfo1", map).getNameValuePairWithoutSign());
			strResult.toString();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return strResult;
	}

	// 这个方法是主线程 onPostExecute是在主线程运行的
	@Override
	protected void onPostExecute(String result) {
		
		try {
			JSONObject jo3 =new JSONObject(result);
			// The match ignores case, so "success" also passes. Any other message saves nothing
			// and leaves the login status untouched.
			if(jo3.getString("Msg").equalsIgnoreCase("Success")){
				
				nurinfobean = JsonUtil.Json2T(jo3.getJSONObject("Data").toString(),NurInfoBean.class);
					// 保存开户名
					ConfigUtils.saveCardname(mContext,nurinfobean.getCardName());
					// 保存银行名称
					ConfigUtils.saveBankName(mContext,nurinfobean.getBankName());
					// 保存银行卡号
					ConfigUtils.saveBankNo(mContext,nurinfobean.getBankNo());
					// 保存地址
					ConfigUtils.saveUserAdress(mContext,nurinfobean.getAddress().toString());
					// 保存电话
					ConfigUtils.saveUserPhone(mContext,nurinfobean.getMobilePhone().toString());
					// 保存个人简介
					ConfigUtils.saveUserIntrodution(mContext,nurinfobean.getIntrodution().toString());
					//保存余额
					ConfigUtils.saveBalance(mContext, nurinfobean.getBalance());
					
					// From here, address, phone, introduction, balance, card name, bank name and
					// bank number are saved a second time from the raw JSON, so these values
					// replace the ones taken from the bean. getString throws JSONException on a
					// missing key, which stops the remaining saves but keeps those already
					// written.
					JSONObject data = jo3.getJSONObject("Data");
					
					ConfigUtils.saveNurId(mContext, data.getString("NurseId"));
					// 保存地址
					ConfigUtils.saveUserAdress(mContext,data.getString("Address"));
					// 保存年龄
					ConfigUtils.saveLoginage(mContext,data.getString("Age"));
					// 保存邮箱
					ConfigUtils.saveLoginemail(mContext,data.getString("Email"));
					// 保存电话
					ConfigUtils.saveUserPhone(mContext,data.getString("MobilePhone"));
					// 保存个人简介
					ConfigUtils.saveUserIntrodution(mContext,data.getString("Introdution"));
					//保存余额
					ConfigUtils.saveBalance(mContext, data.getString("Balance"));
					//保存12小时的最小值
					ConfigUtils.savePrice12Min(mContext,data.getString("MinPriceRange1"));
					//保存12小时的最大值
					ConfigUtils.savePrice12Max(mContext,data.getString("MaxPriceRange1"));
					//保存24小时最小值
					ConfigUtils.savePrice24Min(mContext,data.getString("MinPriceRange2"));
					//保存24小时的最大值
					ConfigUtils.savePrice24Max(mContext,data.getString("MaxPriceRange2"));
					// 保存性别
					ConfigUtils.saveGender(mContext,data.getString("Gender"));
					//保存等级
					ConfigUtils.saveGende(mContext,data.getString("Grade"));
					// 保存经度
					ConfigUtils.saveUserLongitude(mContext,data.getString("Longitude"));
					// 保存纬度
					ConfigUtils.saveUserLatitude(mContext,data.getString("Latitude"));
					// 保存姓名
					ConfigUtils.saveName(mContext,data.getString("Name"));
					// 保存排名
					ConfigUtils.saveRanking(mContext,data.getString("Ranking"));
					// 保存籍贯
					ConfigUtils.saveNativePlace(mContext,data.getString("NativePlace"));
					
					// Each PriceList entry leads to one savePrices call, in array order. For
					// example, two entries give two calls, each with its own fee and unit.
					JSONArray prices = data.getJSONArray("PriceList");
					for (int i = 0; i < prices.length(); i++) {
						JSONObject price = (JSONObject) prices.get(i);
						String unit = price.getString("Unit");
						String serviceFee = price.getString("ServiceFee");
						ConfigUtils.savePrices(mContext,serviceFee,unit);
					}
					//保存护工可护理的种类项
					ConfigUtils.saveSkilled(mContext,data.getString("Skilled"));
					// 保存护工状态
					ConfigUtils.saveState(mContext,data.getString("State"));
					// 保存年限
					ConfigUtils.saveWorkage(mContext,data.getString("WorkAge"));
					// 保存头像地址
					ConfigUtils.savePortraiturl(mContext,data.getString("PortraitUrl"));
					//保存护工服务次数
					ConfigUtils.saveServiceCount(mContext,data.getString("ServiceCount"));
					//护工服务客户数
					ConfigUtils.SaveCustomerNum(mContext,data.getString("CustomerNum"));
					//保存护工应答服务评价条数
					ConfigUtils.SaveEvaluation(mContext,data.getString("EvaluationNum"));
					//保存护工今日接单状态
					ConfigUtils.SaveCanOrder(mContext,data.getString("CanOrder"));
					//保存护工银行卡开户名
					ConfigUtils.saveCardname(mContext,data.getString("CardName"));
					//保存护工银行卡所属银行
					ConfigUtils.saveBankName(mContext,data.getString("BankName"));
					//保存护工银行卡号
					ConfigUtils.saveBankNo(mContext,data.getString("BankNo"));
					//保存护工工作类型
					ConfigUtils.saveNurseType(mContext,data.getString("NurseType"));
					// Both markers are written only at the end of the success path, so a JSON
					// error earlier leaves them unchanged.
					ConfigUtils.saveAddTokenId(mContext, 2);
					//令登录状态为已登录状态
					ConfigUtils.saveLoginStatus(mContext, 1);
				}
		} catch (JSONException e) {
			// The error is only printed; no user message is shown and no earlier save is undone.
			e.printStackTrace();
		}
	}
}
