/*
 * Lazily created single instance that turns text into lowercase ASCII with spaces removed, using
 * the ICU "Han-Latin; Latin-ASCII" transliterator, to build sort keys.
 */
package com.yy120.peihu.widget;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音: "北京市" -> "beijingshi" (小写, 无空格; 非汉字原样保留)
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static CharacterParser getInstance() {
		if (instance == null)
			instance = new CharacterParser();
		return instance;
	}

	/** 整段文字的拼音 */
	public String getSelling(String chs) {
		// null gives an empty string, so callers comparing results never see null.
		if (chs == null)
			return "";
		return mTransliterator.transliterate(chs).replace(" ", "").toLowerCase();
	}
}
