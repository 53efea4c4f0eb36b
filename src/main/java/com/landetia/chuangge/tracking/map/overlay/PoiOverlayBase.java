package com.landetia.chuangge.tracking.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * What a screen does with an overlay of points of interest: fill it from a search result, put it
 * on the map or take it off, and frame it. The overlay is also set as a marker click listener.
 */
public abstract class PoiOverlayBase implements BaiduMap.OnMarkerClickListener {

    public abstract void setData(PoiResult result);

    public abstract void addToMap();

    public abstract void removeFromMap();

    public abstract void zoomToSpan();
}
