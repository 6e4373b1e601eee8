/*
 * Builds the form body for the nursing service: a single "Data" field whose value is a JSON
 * envelope. The envelope holds the version, device info, user id, command name, a signature and
 * the caller's parameters. The constructor copies the caller's map into Param once, and each
 * getter then rebuilds the envelope, one with an empty Sign and one with a signature computed over
 * Param.
 */
package com.yy120.peihu.http;

import android.content.Context;

import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口中postData的data处理类
 * 
 */
public class DataForApi {

	private String cmd;
	/**
	 * Fixed version sent as Ver in every envelope this class builds.
	 */
	private String ver = "4.4";
	private String info = "android";
	/**
	 * Sent as "0" in every envelope, since nothing in this class changes it.
	 */
	private String uid = "0";
	private JSONObject param = new JSONObject();
	private JSONObject data;
	private String sign;
	private Map<String, String> map = null;
	private Context mContext;

	public DataForApi(Context mContext, String cmdName, Map<String, String> map) {
		this.cmd = cmdName;
		this.map = map;
		this.mContext = mContext;
		// Replaces the "android" default with whatever DeviceInfo reports for this context.
		this.info = DeviceInfo.getDeviceInfo(mContext);
		try {
			// A null map leaves Param as an empty object.
			if (map != null) {
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					param.put(key, map.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<NameValuePair> getNameValuePairWithoutSign() {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// Each call overwrites the data field, so it holds the envelope from the latest call.
		data = new JSONObject();

		try {
			data.put("Ver", ver);
			data.put("Info", info);
			data.put("Uid", uid);
			data.put("Cmd", cmd);
			data.put("Sign", "");
			data.put("Param", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		nameValuePair.add(new BasicNameValuePair("Data", data.toString()));
		return nameValuePair;
	}

	public List<NameValuePair> getNameValueWithSign() {

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		data = new JSONObject();
		// With an empty Param no signature is computed, so Sign keeps the field's earlier value,
		// which is null on a first call.
		if (param.length() > 0) {
			sign = StringUtil.getSignOfJSONObject(param);
		}

		try {
			data.put("Ver", ver);
			data.put("Info", info);
			data.put("Uid", uid);
			data.put("Cmd", cmd);
			data.put("Sign", sign);
			data.put("Param", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		nameValuePair.add(new BasicNameValuePair("Data", data.toString()));
		return nameValuePair;
	}
}
