// Stand-in data for the Baidu geocoding server: a small table of cities; nearest() picks the closest one to a position.
package com.baidu.mapapi.search.geocode;

public class CityTable {
	/** 城市, 省份, 区, 街道, 门牌, 纬度, 经度 */
	public static final String[][] CITIES = {
			{ "北京市", "北京市", "东城区", "东长安街", "1号", "39.915", "116.404" },
			{ "上海市", "上海市", "黄浦区", "南京东路", "100号", "31.235", "121.485" },
			{ "广州市", "广东省", "越秀区", "中山五路", "1号", "23.129", "113.264" },
			{ "深圳市", "广东省", "福田区", "深南大道", "1号", "22.543", "114.058" },
			{ "杭州市", "浙江省", "上城区", "延安路", "1号", "30.274", "120.155" },
			{ "成都市", "四川省", "锦江区", "春熙路", "1号", "30.659", "104.066" },
			{ "武汉市", "湖北省", "江汉区", "解放大道", "1号", "30.593", "114.305" },
			{ "南京市", "江苏省", "玄武区", "中山路", "1号", "32.060", "118.797" } };

	public static String[] nearest(double lat, double lng) {
		String[] best = null;
		double bestD = Double.MAX_VALUE;
		for (String[] c : CITIES) {
			double dLat = lat - Double.parseDouble(c[5]);
			double dLng = lng - Double.parseDouble(c[6]);
			double d = dLat * dLat + dLng * dLng;
			if (d < bestD) {
				bestD = d;
				best = c;
			}
		}
		return best;
	}
}
