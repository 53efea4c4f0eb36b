// Stand-in for the Baidu map SDK's PoiSearch, a client of Baidu's POI search server. This replacement
// answers from PlaceTable: a bound search finds the places inside the box whose name or kind (tag) matches
// the keyword, in table order. Answers reach the listener on the main thread, after the call returns;
// none arrive after destroy().
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        final PoiResult result = new PoiResult();
        if (!TextUtils.isEmpty(option.keyword) && option.bound != null) {
            for (PlaceTable.Place place : PlaceTable.PLACES) {
                if (result.pois.size() < option.pageCapacity && option.bound.contains(place.location)
                        && matches(place, option.keyword)) {
                    PoiInfo info = new PoiInfo();
                    info.name = place.name;
                    info.address = place.getAddress();
                    info.phoneNum = place.phone;
                    info.location = place.location;
                    result.pois.add(info);
                }
            }
        }
        if (result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** "加油站" finds a place tagged 加油站, and so do "加油" and "中国石化". */
    private static boolean matches(PlaceTable.Place place, String keyword) {
        return place.name.contains(keyword) || place.tag.contains(keyword) || keyword.contains(place.tag);
    }

    public void destroy() {
        listener = null;
    }
}
