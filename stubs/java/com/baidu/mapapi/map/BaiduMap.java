// Stand-in for the Baidu map SDK's BaiduMap. Nothing is drawn: the map keeps what the app puts on it
// (overlays, info window, status, type, traffic, my-location data and mode) and the listeners it sets.
// A change of status reaches the status listener at once. perform* members let a test deliver a tap
// or a touch to the listeners set.
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 4;
    private static final float MAX_ZOOM = 21;
    private static final double EARTH_RADIUS = 6378137;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final View view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private MapStatus status;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private InfoWindow infoWindow;

    /** The map starts over the city of the place table, at zoom 12. */
    BaiduMap(View view) {
        this.view = view;
        status = statusAt(PlaceTable.CENTRE, 12);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus old = status;
        if (update.bounds != null) {
            status = statusAt(update.bounds.getCenter(), zoomToFit(update.bounds));
        } else {
            LatLng target = update.status.target != null ? update.status.target : old.target;
            float zoom = Float.isNaN(update.status.zoom) ? old.zoom : update.status.zoom;
            status = statusAt(target, zoom);
        }
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(old);
            mapStatusChangeListener.onMapStatusChange(status);
            mapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /**
     * Empty here, where the SDK's setBuildingsEnabled turns the drawing of 3D buildings on or off.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    /**
     * The flag is not kept here, so getLocationData returns whatever was set whether or not the
     * layer is enabled; the SDK's setMyLocationEnabled turns the my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * Marker click listeners add up: each one set stays until removed, and a tap goes to them in
     * the order they were set until one returns true.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (!markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * The listener is dropped here, so no long press ever reaches it, unlike the SDK, which calls
     * it when the map is long-pressed.
     */
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    /** A tap on a marker of this map; true when a listener consumed it. */
    public boolean performMarkerClick(Marker marker) {
        for (OnMarkerClickListener listener : new ArrayList<>(markerClickListeners)) {
            if (listener.onMarkerClick(marker)) {
                return true;
            }
        }
        return false;
    }

    /** A tap on the map away from any marker. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    public void performTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    private MapStatus statusAt(LatLng target, float zoom) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        double metresPerPixel = metresPerPixel(target.latitude, zoom);
        double halfLat = Math.toDegrees(height() * metresPerPixel / 2 / EARTH_RADIUS);
        double halfLng = Math.toDegrees(width() * metresPerPixel / 2
                / (EARTH_RADIUS * Math.cos(Math.toRadians(target.latitude))));
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(new LatLng(target.latitude - halfLat, target.longitude - halfLng))
                .include(new LatLng(target.latitude + halfLat, target.longitude + halfLng))
                .build();
        return new MapStatus(target, zoom, bound);
    }

    /** The largest zoom at which the whole box fits in the view. */
    private float zoomToFit(LatLngBounds bounds) {
        double latitude = bounds.getCenter().latitude;
        double spanY = Math.toRadians(bounds.northeast.latitude - bounds.southwest.latitude) * EARTH_RADIUS;
        double spanX = Math.toRadians(bounds.northeast.longitude - bounds.southwest.longitude)
                * EARTH_RADIUS * Math.cos(Math.toRadians(latitude));
        double needed = Math.max(spanX / width(), spanY / height());
        if (needed <= 0) {
            return MAX_ZOOM;
        }
        return (float) (Math.log(metresPerPixel(latitude, 0) / needed) / Math.log(2));
    }

    /** Web-mercator scale: 256-pixel tiles, the world one tile wide at zoom 0. */
    private static double metresPerPixel(double latitude, float zoom) {
        return 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude)) / 256 / Math.pow(2, zoom);
    }

    /** The view's size, or a phone screen's before the view is laid out. */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : 480;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : 800;
    }
}
