package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's camera change, a map renderer not rebuilt here: the status to move
 * to.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
