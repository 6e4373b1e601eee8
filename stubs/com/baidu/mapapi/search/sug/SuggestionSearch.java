// Stand-in for the Baidu search SDK's SuggestionSearch (a server): requestSuggestion answers, on the main looper, with the places of CityTable whose city, district or street contains the keyword (the city option is taken and not used).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.CityTable;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult r = new SuggestionResult();
		for (String[] c : CityTable.CITIES) {
			if (!option.keyword.isEmpty() && (c[0] + c[2] + c[3] + c[4]).contains(option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = c[3] + c[4];
				info.city = c[0];
				info.district = c[2];
				info.pt = new LatLng(Double.parseDouble(c[5]), Double.parseDouble(c[6]));
				r.suggestions.add(info);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
