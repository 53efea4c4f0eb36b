// Stand-in for the Baidu map SDK's BikingRouteResult (the app plans no such route).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
