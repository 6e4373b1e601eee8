// Stand-in for the Baidu search SDK's SuggestionResult: holds the SuggestionInfo type the adapters show.
package com.baidu.mapapi.search.sug;

public class SuggestionResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}
}
