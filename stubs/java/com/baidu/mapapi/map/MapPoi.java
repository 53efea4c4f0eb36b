// Stand-in for the Baidu map SDK's MapPoi: a named point of the base map that can be tapped.
package com.baidu.mapapi.map;

public class MapPoi {
    private final String name;

    public MapPoi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
