// Stand-in for the StringUtils class of the utdid jar bundled with Alibaba/Umeng SDKs: isEmpty only.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
