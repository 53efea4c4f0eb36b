// Stand-in for the Baidu map SDK's PoiIndoorResult (the app runs no indoor search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
