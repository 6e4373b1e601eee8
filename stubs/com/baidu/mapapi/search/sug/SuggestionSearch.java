// Stand-in for the Baidu search SDK's SuggestionSearch: the code only declares fields of this type.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
}
