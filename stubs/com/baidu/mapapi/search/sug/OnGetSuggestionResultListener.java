// Stand-in for the Baidu search SDK's OnGetSuggestionResultListener: receives the answer of a suggestion search.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
