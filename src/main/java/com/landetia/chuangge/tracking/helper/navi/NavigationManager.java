package com.landetia.chuangge.tracking.helper.navi;

import android.app.Activity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands routes to the navigation engine. There is one engine, so there is one manager.
 */
public class NavigationManager {
    private static NavigationManager instance;
    private boolean naviReady;

    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    /**
     * Called once the engine reports a successful start; routes can be planned from then on.
     */
    public void initNavi() {
        naviReady = true;
    }

    /**
     * Plans a route from start to end. The listener hears that the guidance screen can open, or
     * that planning failed, which it does while the engine has not started.
     */
    public void launchNavigation(Activity activity, BNRoutePlanNode start, BNRoutePlanNode end,
                                 BaiduNaviManager.RoutePlanListener listener) {
        if (!naviReady) {
            listener.onRoutePlanFailed();
            return;
        }
        List<BNRoutePlanNode> nodes = new ArrayList<>();
        nodes.add(start);
        nodes.add(end);
        BaiduNaviManager.getInstance().launchNavigator(activity, nodes, listener);
    }
}
