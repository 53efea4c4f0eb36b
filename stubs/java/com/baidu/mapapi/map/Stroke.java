// Stand-in for the Baidu map SDK's Stroke: the outline of a circle, which only matters when drawing.
package com.baidu.mapapi.map;

public class Stroke {
    public Stroke(int strokeWidth, int color) {
    }
}
