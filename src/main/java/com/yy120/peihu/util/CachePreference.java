/*
 * Reads cached server responses for nurse types, nurse tags and city info from local files through
 * FileUtil, and parses them into beans. It also keeps a version string for each cache in the
 * "ver_info" SharedPreferences. The list parsers return what they have parsed instead of throwing,
 * so callers get an empty or partial list on bad data. Version getters return "" when nothing has
 * been saved.
 */
package com.yy120.peihu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy120.peihu.a.bean.CityInfo;
import com.yy120.peihu.a.bean.CityInfoDo;
import com.yy120.peihu.a.bean.DataInfo;
import com.yy120.peihu.a.bean.TypeDetail;
import com.yy120.peihu.member.bean.PingjiaTagDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachePreference {
	public static final String NurseTypeFILE = "type.txt";
	public static final String CityInfoFILE = "city.txt";
	public static final String NurseTagFILE = "tag.txt";
	public static final String NewTypeFILE = "new.txt";
	public static String VER_INFO = "ver_info"; //文件名
	private static String NurseTypeVer = "nurseType2";//护工类型文件的更新版本
	private static String CityInfoVer = "cityInfo";//城市信息文件的更新版本
	private static String NurseTagTypeVer = "nurseTagType";//护工标签文件的更新版本


	/**
	 * 获取缓存的护工类型信息
	 * @param context
	 */
	public static List<TypeDetail> getNurseTypeInfo(Context context) {
		// Expects {"Data":{"List":[{TypeId,TypeName,ItemList:[{ItemId,ItemName}]}]}}, with every
		// one of these keys present.
		String resultMsg = FileUtil.getFileInfo(context,NurseTypeFILE);

		List<TypeDetail> mList = new ArrayList<TypeDetail>();
		try {
			JSONObject mObject = new JSONObject(resultMsg);
			JSONObject mData = mObject.getJSONObject("Data");
			JSONArray mArray = mData.getJSONArray("List");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mJo = mArray.getJSONObject(i);
				TypeDetail mTypeDetail = new TypeDetail();
				mTypeDetail.setTypeId(mJo.getString("TypeId"));
				mTypeDetail.setTypeName(mJo.getString("TypeName"));
				JSONArray mItem = mJo.getJSONArray("ItemList");
				List<TypeDetail> mItemList = new ArrayList<TypeDetail>();
				for (int j = 0; j < mItem.length(); j++) {
					JSONObject mItemObject = mItem.getJSONObject(j);
					TypeDetail mItemDetail = new TypeDetail();
					// The second-level items reuse TypeDetail, with ItemId and ItemName stored in
					// its type id and name.
					mItemDetail.setTypeId(mItemObject.getString("ItemId"));
					mItemDetail.setTypeName(mItemObject.getString("ItemName"));
					mItemList.add(mItemDetail);
				}
				mTypeDetail.mList.addAll(mItemList);
				mList.add(mTypeDetail);
			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a JSONException occurs partway through, the types parsed before it are still
		// returned.
		return mList;
	}
	/**
	 * 获取缓存的护工标签信息
	 * @param context
	 */
	public static List<PingjiaTagDetail> getNurseTagInfo(Context context) {
		// Expects {"Data":{"List":[{TagId,TagName}]}}; a failure partway through returns the tags
		// parsed so far.
		String resultMsg = FileUtil.getFileInfo(context,NurseTagFILE);
		List<PingjiaTagDetail> mList = new ArrayList<PingjiaTagDetail>();
		try {
			JSONObject mObject = new JSONObject(resultMsg);
			JSONObject mData = mObject.getJSONObject("Data");
			JSONArray mArray = mData.getJSONArray("List");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mJo = mArray.getJSONObject(i);
				PingjiaTagDetail mTagDetail = new PingjiaTagDetail();
                mTagDetail.setTagId(mJo.getString("TagId"));
				mTagDetail.setTagName(mJo.getString("TagName"));
				mList.add(mTagDetail);
			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	public static CityInfo getCityInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context,CityInfoFILE);
		List<String> list = new ArrayList<String>();
		CityInfoDo mResult = JsonUtil.Json2T(resultMsg,CityInfoDo.class);
		// A missing or unparseable cache gives a new, empty CityInfo instead of null.
		if (mResult == null)
			return new CityInfo();
		return mResult.getData();
	}

	public static SharedPreferences getInfoSharedPreferences(Context context) {
		return context.getSharedPreferences(VER_INFO,Context.MODE_PRIVATE);
	}

	public static String getNurseTypeVer(Context context) {
		// Returns "" when no version has been saved yet.
		String value = getInfoSharedPreferences(context).getString(NurseTypeVer, "");
		return value;
	}

	public static void saveNurseTypeVer(Context context, String mNurseTypeVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putString(NurseTypeVer, mNurseTypeVer);
		// commit writes synchronously; its success flag is not checked.
		localEditor.commit();
	}
	public static void saveNurseTagVer(Context context, String mNurseTagTypeVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putString(NurseTagTypeVer, mNurseTagTypeVer);
		localEditor.commit();
	}
	public static String getNurseTageVer(Context context) {
		String value = getInfoSharedPreferences(context).getString(NurseTagTypeVer, "");
		return value;
	}

	public static String getCityInfoVer(Context context) {
		String value = getInfoSharedPreferences(context).getString(CityInfoVer, "");
		return value;
	}

	public static void saveCityInfoVer(Context context, String mCityInfoVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putString(CityInfoVer, mCityInfoVer);
		localEditor.commit();
	}

	public static void clear_info(Context context) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context).edit();
		// Only the type and city versions are set to "0"; the tag version keeps its value.
		localEditor.putString(NurseTypeVer,"0");
		localEditor.putString(CityInfoVer,"0");
		localEditor.commit();
	}

	public static List<String> getNurseTypeList(Context mContext) {
		List<String> mStringList = new ArrayList<String>();
		List<TypeDetail> mList = getNurseTypeInfo(mContext);
		// One name per top-level type, with items ignored; the result is empty when the cache is
		// missing or fails at once.
		for (int i = 0; i < mList.size(); i++) {
			mStringList.add(mList.get(i).getTypeName());
		}
		return mStringList;
	}
	public static List<DataInfo> getNurseType(Context mContext) {
		List<DataInfo> mStringList = new ArrayList<DataInfo>();
		List<TypeDetail> mList = getNurseTypeInfo(mContext);
		DataInfo mDataInfo;
		// A fixed first entry with id "0" is added and marked selected ahead of the cached types.
		// Example: two cached types give three entries, and only the first is selected.
		mDataInfo = new DataInfo();
		mDataInfo.setId("0");
		mDataInfo.setName("全部");
		mDataInfo.setIs_selected(true);
		mStringList.add(mDataInfo);
		for (int i = 0; i < mList.size(); i++) {
			DataInfo mDataInfo1 = new DataInfo();
			mDataInfo1.setId(mList.get(i).getTypeId());
			mDataInfo1.setName(mList.get(i).getTypeName());
			mDataInfo1.setIs_selected(false);
			mStringList.add(mDataInfo1);
		}
		return mStringList;
	}
}
