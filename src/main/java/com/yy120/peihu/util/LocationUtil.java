/*
 * Keeps the last location fix and the user's chosen city as strings in the default
 * SharedPreferences. It also turns city and province names into ids, and ids back into names, by
 * scanning assets/citys.xml. Each getter returns "" when nothing was saved. saveLocationData
 * resolves both names through that scan before storing, so the XML is read twice on every save.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 定位结果和所选城市的保存; 城市/省份名称与 id 的对应取自 assets/citys.xml
 * (城市 CityID/CityName, 省份 Id/Name, 同 BaiduHttpLocation)
 */
public class LocationUtil {
	private static final String CITY_ID = "location_city_id";
	private static final String PROVINCE_ID = "location_province_id";
	private static final String LATITUDE = "location_latitude";
	private static final String LONGITUDE = "location_longitude";
	private static final String ADDRESS = "location_address";
	/** 与 PreferenceUtils 读的 "cityId" 是同一个键 */
	private static final String SELECT_CITY = "cityId";
	private static final String SELECT_LATITUDE = "select_city_latitude";
	private static final String SELECT_LONGITUDE = "select_city_longitude";

	/**
	 * This is the same default file that PreferenceUtils uses, so keys here and there share one
	 * namespace.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void put(Context context, String key, String value) {
		// commit writes synchronously before it returns.
		prefs(context).edit().putString(key, value).commit();
	}

	/** 保存定位结果: 城市、省份 id, 经纬度, 地址 */
	public static void saveLocationData(Context context, ReverseGeoCodeResult result) {
		ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
		// The ids are stored, not the names; a name not found in the XML is stored as "".
		prefs(context).edit().putString(CITY_ID, getLoactionId(context, detail.city))
				.putString(PROVINCE_ID, getLoactionId(context, detail.province))
				.putString(LATITUDE, String.valueOf(result.getLocation().latitude))
				.putString(LONGITUDE, String.valueOf(result.getLocation().longitude))
				.putString(ADDRESS, result.getAddress()).commit();
	}

	/**
	 * Activity overload that only delegates.
	 */
	public static void saveLoactionData(Activity context, ReverseGeoCodeResult result) {
		saveLocationData(context, result);
	}

	public static void clearLoactionData(Context context) {
		// Removes only the location-fix keys; the chosen city and its coordinates stay.
		prefs(context).edit().remove(CITY_ID).remove(PROVINCE_ID).remove(LATITUDE).remove(LONGITUDE)
				.remove(ADDRESS).commit();
	}

	public static String getCityID(Context context) {
		return get(context, CITY_ID);
	}

	public static String getProvinceID(Context context) {
		return get(context, PROVINCE_ID);
	}

	public static String getLatitudeID(Context context) {
		return get(context, LATITUDE);
	}

	public static String getLongitudeID(Context context) {
		return get(context, LONGITUDE);
	}

	public static String getAdress(Context context) {
		return get(context, ADDRESS);
	}

	public static void saveSelectCity(Context context, String cityId) {
		put(context, SELECT_CITY, cityId);
	}

	public static String getSelectCityId(Context context) {
		return get(context, SELECT_CITY);
	}

	public static void saveSelectCityLatitude(Context context, String latitude) {
		put(context, SELECT_LATITUDE, latitude);
	}

	public static String getSelectCityLatitude(Context context) {
		return get(context, SELECT_LATITUDE);
	}

	public static void saveSelectCityLongitude(Context context, String longitude) {
		put(context, SELECT_LONGITUDE, longitude);
	}

	public static String getSelectCityLongitude(Context context) {
		return get(context, SELECT_LONGITUDE);
	}

	/** 城市或省份名称 -> id; 找不到返回 "" */
	public static String getLoactionId(Context context, String name) {
		return find(context, name, true);
	}

	/** 城市 id -> 城市名称; 找不到返回 "" */
	public static String getLoactionName(Context context, String id) {
		return find(context, id, false);
	}

	/**
	 * 扫描 citys.xml. 按名称找时城市名或省份名相同即返回, 否则取第一个被 name 包含的省份
	 * ("广东省" 包含 "广东"); 按 id 只找城市.
	 */
	private static String find(Context context, String key, boolean byName) {
		String id = "", fallback = "";
		try {
			InputStream in = context.getAssets().open("citys.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Only start tags matter; id keeps the latest CityID or Id text, so the file must put
			// each id tag before its name tag.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG)
					continue;
				String tag = parser.getName();
				if ("CityID".equals(tag) || "Id".equals(tag)) {
					id = parser.nextText().trim();
				} else if ("CityName".equals(tag) || "Name".equals(tag)) {
					String name = parser.nextText().trim();
					// When searching by name, an exact city or province name returns the id just
					// seen. When searching by id, only a CityName whose preceding CityID equals
					// the key returns that name.
					if (byName ? name.equals(key) : "CityName".equals(tag) && id.equals(key)) {
						in.close();
						return byName ? id : name;
					}
					// Only province Name tags can become the fallback, and only the first one that
					// the key contains. A city key carrying a suffix that the XML's CityName lacks
					// therefore finds no exact match and yields "" unless a province name lies
					// inside it.
					if (byName && "Name".equals(tag) && fallback.length() == 0 && key.contains(name))
						fallback = id;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when nothing matched exactly or reading failed; it holds the province fallback
		// or "".
		return fallback;
	}
}
