/*
 * Turns a map coordinate into a city id or address text using Android's Geocoder, and looks up
 * city and province ids by name in the bundled citys.xml asset. getCityIdByLat geocodes to a
 * locality and passes it to XmlParseUtil.getCityId, not to this class's getCityId. The two XML
 * lookups stream the asset with a pull parser and remember the last id seen in a static StringUtil
 * field. They return that id when the name that follows it matches, so each id element must come
 * before its name. As a side effect they overwrite those shared StringUtil fields.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaiduHttpLocation {
	public static String getCityIdByLat(Activity mContext,LatLng latlng) {
		Geocoder geoCoder = new Geocoder(mContext.getBaseContext(),
				Locale.getDefault());
		String add = "";
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					latlng.latitude, latlng.longitude, 1);
			// With no geocoding result the method returns an empty string, not null.
			if (addresses == null || addresses.isEmpty()) return add;
			Address address = addresses.get(0);
			add = address.getLocality();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!StringUtil.isEmpty(add)){
			 // The locality name is replaced by the id from XmlParseUtil; if geocoding failed, the
			 // empty string is returned unchanged.
			 add =  XmlParseUtil.getCityId(mContext,add);
		}
		return add;
	}
	public static String getCityId(Activity context, String result) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open("citys.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(inputStream, "UTF-8"); // 为pull解析器设置要解析的xml数据
			int type = pullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String typename = pullParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// 元素开始标签
					if ("CityID".equals(typename)) {
						// Remembered so that the CityName element that follows can return it.
						StringUtil.CityId = pullParser.nextText();
					}else if("CityName".equals(typename)){
						StringUtil.CityName = pullParser.nextText().toString().trim();
						// Matches exactly after trimming, and the first match in file order wins.
						if(StringUtil.CityName.equals(result))
							return StringUtil.CityId;
					}
					break;
				default :
					break;
				}
				type = pullParser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return from inside the loop.
			closeQuietly(inputStream);
		}
		// Reached when no name matches or when opening or parsing the asset throws.
		return null;
	}

	public static String getProvinceId(Activity context, String result) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open("citys.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(inputStream, "UTF-8"); // 为pull解析器设置要解析的xml数据
			int type = pullParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String typename = pullParser.getName();
				switch (type) {
					case XmlPullParser.START_TAG:
						// 元素开始标签
						if ("Id".equals(typename)) {
							StringUtil.ProvinceId = pullParser.nextText();
						}else if("Name".equals(typename)){
							StringUtil.ProvinceName = pullParser.nextText().toString().trim();
							// Matches by containment, so a longer text that includes a province's
							// name returns that province's id; the first such province in the file
							// wins.
							if(result.contains(StringUtil.ProvinceName))
								return StringUtil.ProvinceId;
						}
						break;
					default :
						break;
				}
				type = pullParser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
		}
		return null;
	}
	private static void closeQuietly(InputStream in) {
		// Accepts null so the finally blocks can call it even when opening the asset failed.
		if (in == null) return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static String getAdressByLat(Activity mContext,LatLng latlng) {
		Geocoder geoCoder = new Geocoder(mContext.getBaseContext(),
				Locale.getDefault());
		String add = "";
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					latlng.latitude, latlng.longitude, 1);
			if (addresses == null || addresses.isEmpty()) return add;
			int maxLines = addresses.get(0).getMaxAddressLineIndex();
			Address address = addresses.get(0);
			if (maxLines >= 2)
				add = address.getAddressLine(1) + address.getAddressLine(2);
			else
				add = address.getAddressLine(1);
			System.out.println("地理位置信息" + add);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return add;
	}
}
