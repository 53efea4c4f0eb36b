/*
 * Sits between OverlayManager and PoiOverlay: it only passes the map up and makes subclasses
 * supply setData from a search result and addToMap.
 */
package com.landetia.chuangge.tracking.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * What a screen does with an overlay of points of interest: fill it from a search result and put it
 * on the map; taking it off and framing it are OverlayManager's.
 */
public abstract class PoiOverlayBase extends OverlayManager {

    protected PoiOverlayBase(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public abstract void setData(PoiResult result);

    public abstract void addToMap();
}
