/*
 * Reads the city list from the citys.xml asset with a pull parser and looks up a city's id by its
 * name, parsing the file again on every lookup.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.util.Xml;

import com.yy120.peihu.nurse.bean.CitysModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析 assets/citys.xml 的城市 (City: CityID, CityName)
 */
public class XmlParseUtil {

	/** 全部城市, 按文件顺序; 读取失败时返回已读到的部分 */
	public static List<CitysModel> PullParseXML(Activity context) {
		List<CitysModel> list = new ArrayList<CitysModel>();
		try {
			InputStream in = context.getAssets().open("citys.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			CitysModel city = null;
			// Only start tags matter: a City tag adds a new model, and CityID or CityName text
			// fills the latest one. Those tags are skipped if they come before any City.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG)
					continue;
				if ("City".equals(parser.getName())) {
					city = new CitysModel();
					list.add(city);
				} else if ("CityID".equals(parser.getName()) && city != null) {
					// nextText returns the element's text and leaves the parser on its end tag.
					city.setCityID(parser.nextText().trim());
				} else if ("CityName".equals(parser.getName()) && city != null) {
					city.setCityName(parser.nextText().trim());
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 城市名称 -> 城市 id, 没有时返回 null */
	public static String getCityId(Activity context, String cityName) {
		for (CitysModel city : PullParseXML(context)) {
			// The first exact name match wins.
			if (city.getCityName().equals(cityName))
				return city.getCityID();
		}
		return null;
	}
}
