// Stand-in for the Baidu location SDK's LocationClient. There is no positioning: every client reports the
// fix in the static field position (by default the centre of the place table's city), which a test may
// replace. start() delivers it to the registered listeners through the main thread's Handler, then again
// every scan span (when the span is 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static volatile BDLocation position = defaultPosition();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = position;
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    /**
     * The context is ignored here, whereas Baidu's client uses it to run its location service.
     */
    public LocationClient(Context context) {
    }

    private static BDLocation defaultPosition() {
        BDLocation location = new BDLocation();
        location.setLatitude(PlaceTable.CENTRE.latitude);
        location.setLongitude(PlaceTable.CENTRE.longitude);
        location.setRadius(30);
        location.setCity(PlaceTable.CITY);
        return location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
