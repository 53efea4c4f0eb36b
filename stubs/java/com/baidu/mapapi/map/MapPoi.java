// Stand-in for the Baidu map SDK's MapPoi: a named point of the base map that can be tapped. Nothing
// draws a base map here, so none is ever made; it has only the member the app reads.
package com.baidu.mapapi.map;

public class MapPoi {
    /**
     * Always null here; the SDK's MapPoi gives the name of the tapped place.
     */
    public String getName() {
        return null;
    }
}
