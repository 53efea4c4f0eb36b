// Stand-in for the Baidu navigation SDK's BaiduNaviManager. There is no navigation engine: init reports
// initStart, then initSuccess; a route handed to launchNavigator is taken as planned, and the listener is
// told to open the guidance screen. Both report on the main thread after the call returns.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK reports its key check through onAuthResult; this stub never calls it or initFailed.
     */
    public void init(Activity activity, final NaviInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.initSuccess();
            }
        });
    }

    /**
     * Nodes are ignored; onRoutePlanFailed never fires.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes,
                                   final RoutePlanListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onJumpToNavigator();
            }
        });
        return true;
    }
}
