// Stand-in for the Baidu map SDK's WalkingRouteResult (the app plans no such route).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
