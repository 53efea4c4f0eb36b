package com.landetia.chuangge.tracking.map.poi;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * The overlay of points of interest for a POI search result, which its caller hands to setData. It
 * is map.overlay.PoiOverlay, which holds the whole overlay.
 */
public class PoiOverlay extends com.landetia.chuangge.tracking.map.overlay.PoiOverlay {

    public PoiOverlay(Context context, BaiduMap baiduMap, PoiResult result) {
        super(context, baiduMap);
    }
}
