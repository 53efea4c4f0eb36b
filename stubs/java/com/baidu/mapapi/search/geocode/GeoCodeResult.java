// Stand-in for the Baidu map SDK's GeoCodeResult (the app starts no forward geocoding).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private String address;

    /**
     * Nothing here ever sets the address, so this is always null; in the SDK it holds the geocoded
     * address.
     */
    public String getAddress() {
        return address;
    }
}
