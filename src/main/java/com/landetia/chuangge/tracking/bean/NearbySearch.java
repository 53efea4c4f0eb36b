/*
 * Carries the inputs of a search between callers: a centre point, the map SDK's PoiSearch
 * instance, a page number, a single keyword and a keyword array. Nothing is parsed or checked, and
 * every field starts null or 0. setKeywords keeps the caller's array itself rather than a copy, so
 * later changes to that array show through.
 */
package com.landetia.chuangge.tracking.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;

public class NearbySearch {
    private LatLng latLng;
    private PoiSearch poiSearch;
    private String[] keywords;
    private int pageId;
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getPageId() {
        return pageId;
    }

    public PoiSearch getPoiSearch() {
        return poiSearch;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setPoiSearch(PoiSearch poiSearch) {
        this.poiSearch = poiSearch;
    }

}
