/*
 * Base of the map overlays. Subclasses add their markers to the shared markers list through
 * baiduMap.addOverlay; this class removes those markers, frames them and declines clicks.
 */
package com.landetia.chuangge.tracking.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers that an overlay has put on the map. The screen's own marker click listener reads the
 * markers' extras, so an overlay consumes no tap itself.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected BaiduMap baiduMap;
    /**
     * Holds only the markers this overlay added, so removeFromMap leaves other overlays' markers
     * alone.
     */
    protected List<Overlay> markers = new ArrayList<>();

    protected OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** Takes the markers off the map, and with them this overlay's claim on marker clicks. */
    public void removeFromMap() {
        for (Overlay marker : markers) {
            marker.remove();
        }
        markers.clear();
        baiduMap.removeMarkerClickListener(this);
    }

    /** Moves and zooms the map so that every marker shows; does nothing without markers. */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay marker : markers) {
            // The cast holds because subclasses add only MarkerOptions, and each of those becomes
            // a Marker.
            builder.include(((Marker) marker).getPosition());
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed, so other listeners and the map's default
        // handling still run.
        return false;
    }
}
