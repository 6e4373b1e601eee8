// Stand-in for the Baidu search SDK's SuggestionResult: the places a suggestion search found.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;
	}

	List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
