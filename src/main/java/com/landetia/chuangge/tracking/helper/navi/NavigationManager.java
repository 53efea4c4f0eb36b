/*
 * Wraps the navigation engine behind a lazily created single instance. init starts the engine and
 * reports to a listener. After that start succeeds, launchNavigation plans a two-node route and
 * reports the plan to a route listener.
 */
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

    /**
     * synchronized so that two threads calling at the same moment cannot create two managers.
     */
    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    /**
     * Starts the engine; the listener hears when the start begins and whether it succeeded.
     */
    public void init(Activity activity, BaiduNaviManager.NaviInitListener listener) {
        BaiduNaviManager.getInstance().init(activity, listener);
    }

    /**
     * Called once the engine reports a successful start. The engine keeps what it needs, so there
     * is nothing left to prepare here.
     */
    public void initNavi() {
    }

    /**
     * Plans a route from start to end, once the engine has started. The listener hears that the
     * guidance screen can open, or that planning failed.
     */
    public void launchNavigation(Activity activity, BNRoutePlanNode start, BNRoutePlanNode end,
                                 BaiduNaviManager.RoutePlanListener listener) {
        // The order matters: the first node is the origin and the last node the destination.
        List<BNRoutePlanNode> nodes = new ArrayList<>();
        nodes.add(start);
        nodes.add(end);
        BaiduNaviManager.getInstance().launchNavigator(activity, nodes, listener);
    }
}
