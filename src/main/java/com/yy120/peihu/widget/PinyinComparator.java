/*
 * Orders cities by their sort letter with "#" placed after every letter. Within one letter it
 * orders them by the full pinyin of the city name from CharacterParser.
 */
package com.yy120.peihu.widget;

import com.yy120.peihu.nurse.bean.CitysModel;

import java.util.Comparator;

/**
 * 按拼音首字母排序城市, "#" 排在最后; 首字母相同按拼音排序
 */
public class PinyinComparator implements Comparator<CitysModel> {
	@Override
	public int compare(CitysModel o1, CitysModel o2) {
		if (!o1.getSortLetters().equals(o2.getSortLetters())) {
			if (o1.getSortLetters().equals("#"))
				return 1;
			if (o2.getSortLetters().equals("#"))
				return -1;
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getCityName()).compareTo(parser.getSelling(o2.getCityName()));
	}
}
