package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller, a map renderer not rebuilt here: it draws nothing
 * and only keeps the markers added and the last map status set, for tests to read.
 */
public class BaiduMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private MapStatus mapStatus;

    BaiduMap() {
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** The last status set, or null. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
