package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view, a map renderer not rebuilt here: a View holding one
 * BaiduMap. It draws no map tiles, only a plain ground with each marker's icon placed around the
 * centre of the last status (a flat projection at that zoom) and the centre's coordinates; the
 * lifecycle calls do nothing.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDEAE2);
        MapStatus status = map.getMapStatus();
        if (status == null || status.target == null) {
            return;
        }
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360 * getResources().getDisplayMetrics().density;
        for (MarkerOptions marker : map.getMarkers()) {
            LatLng at = marker.getPosition();
            if (at == null || marker.getIcon() == null) {
                continue;
            }
            Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId(), null);
            int x = (int) (getWidth() / 2 + (at.longitude - status.target.longitude) * pixelsPerDegree);
            int y = (int) (getHeight() / 2 - (at.latitude - status.target.latitude) * pixelsPerDegree);
            // the icon's bottom centre is the marked point
            icon.setBounds(x - icon.getIntrinsicWidth() / 2, y - icon.getIntrinsicHeight(), x + icon.getIntrinsicWidth() / 2, y);
            icon.draw(canvas);
        }
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.DKGRAY);
        text.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawText(status.target.latitude + ", " + status.target.longitude + "  zoom " + (int) status.zoom,
                8 * getResources().getDisplayMetrics().density, getHeight() - 8 * getResources().getDisplayMetrics().density, text);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
