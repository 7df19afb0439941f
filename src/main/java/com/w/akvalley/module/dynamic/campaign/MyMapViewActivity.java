/*
 * Shows a Baidu map with one marker at coordinates passed as the "lat" and "lng" string extras,
 * and centres the view there at zoom 12. initSelfView takes the map from the MapView. doSelf
 * places the marker on that map, so the map must already be set when doSelf runs. onResume,
 * onPause and onDestroy each pass the matching lifecycle step on to the MapView, because the map
 * control follows the page's lifecycle.
 */
package com.w.akvalley.module.dynamic.campaign;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;

/**
 * 地图页面，在传入的经纬度处显示标记点。
 *
 */
public class MyMapViewActivity extends BaseActivity {

    /**
     * MapView 是地图主控件
     */
    private MapView mMapView = null;

    /**
     * Controller taken from mMapView. Markers and camera changes go through it.
     */
    private BaiduMap mBaiduMap;

    private String lat;

    private String lng;

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_my_map);
    }

    @Override
    protected void initSelfView() {
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doSelf() {
        // Coordinates arrive as strings, not doubles, so they are parsed here.
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");

        // If either extra is missing or empty, no marker is added and the map keeps its default
        // view.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
            // Both strings must be plain decimal numbers such as "39.9". Double.parseDouble throws
            // for anything else.
            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_marka);
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);
            mBaiduMap.addOverlay(option);

            // The camera is moved after the marker is added, so the marker ends up at the centre
            // of the screen at zoom level 12.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(12).build());
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    @Override
    public void onClickEvent(View view) {

    }

    @Override
    protected void onDestroy() {
        // After the page itself is torn down, the map releases its own resources.
        super.onDestroy();
        //释放资源
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        super.onPause();
        mMapView.onPause();
    }


}
