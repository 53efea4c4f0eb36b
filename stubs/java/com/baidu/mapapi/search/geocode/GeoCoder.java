// Stand-in for the Baidu map SDK's GeoCoder, a client of Baidu's geocoding server. This replacement answers
// from PlaceTable: a point's address is that of the nearest place. Answers reach the listener on the main
// thread, after the call returns; none arrive after destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Builds each reverse-geocode answer from PlaceTable when it is asked for, then posts it to the
 * main thread. The listener is read only when the post runs, so a destroy() or a new listener set
 * in between decides who gets the answer. A missing point gives RESULT_NOT_FOUND, not an
 * exception, and the call always returns true.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        PlaceTable.Place nearest = null;
        double nearestDistance = 0;
        if (option.location != null) {
            for (PlaceTable.Place place : PlaceTable.PLACES) {
                double distance = DistanceUtil.getDistance(option.location, place.location);
                if (nearest == null || distance < nearestDistance) {
                    nearest = place;
                    nearestDistance = distance;
                }
            }
        }
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = nearest.getAddress();
            result.sematicDescription = nearest.name + "附近" + Math.round(nearestDistance) + "米";
            result.addressDetail.province = PlaceTable.PROVINCE;
            result.addressDetail.city = PlaceTable.CITY;
            result.addressDetail.district = nearest.district;
            result.addressDetail.street = nearest.street;
            result.addressDetail.streetNumber = nearest.streetNumber;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
