/*
 * Places one marker per bike on an AMap map, drawing a PowerView built from the bike's battery
 * level as the icon at the bike's position converted from GPS into the map's coordinate system.
 * Callers hand over the bikes with setBikeList and then call addToMap, which first removes the
 * markers from the previous call and resets the bounds. zoomToSpan then moves the camera to fit
 * the positions collected by the latest addToMap. Each marker carries its Bike as its object and
 * plays one shared 300 ms scale-in animation, and motorMarkers tracks every marker so
 * removeFromMap can take them all off.
 */
package com.velviria.motor.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.velviria.motor.R;
import com.velviria.motor.db.Bike;
import com.velviria.motor.utils.DeviceUtil;
import com.velviria.motor.utils.ShowImage;
import com.velviria.motor.widget.PowerView;

import java.util.ArrayList;
import java.util.List;

public class BikeMarkOverlay {

    private View view;

    private ImageView bike_marker_iv;

    protected AMap mAMap;

    private Context context;

    /**
     * Filled by addMotorMarker and emptied only by removeFromMap.
     */
    protected List<Marker> motorMarkers = new ArrayList<Marker>();

    private List<Bike> markBikes = new ArrayList<Bike>();

    private Animation animation;

    /**
     * Holds the converted positions from the latest addToMap; it is replaced at the start of each
     * call, so zoomToSpan fits only the current bikes.
     */
    private LatLngBounds.Builder boundsBuilder;

    /**
     * One converter is shared and set once for GPS input; each conversion sets coord and then
     * calls convert, so those two calls must stay paired and in that order.
     */
    private CoordinateConverter converter;

    public BikeMarkOverlay(Context context, AMap mAMap) {
        super();
        this.context = context;
        this.mAMap = mAMap;
        boundsBuilder = LatLngBounds.builder();
        // Grows each marker from 30% to full size on both axes; this one instance is reused for
        // every marker.
        animation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f);
        animation.setInterpolator(new LinearInterpolator());
        // 整个动画所需要的总时间
        animation.setDuration(300);
        // 初始化坐标系转换
        converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    /**
     * 去掉地图上所有的车辆Marker
     */
    public void removeFromMap() {
        for (Marker marker : motorMarkers) {
            marker.remove();
        }
        motorMarkers.clear();
    }

    public void setBikeList(List<Bike> markBikes) {
        // Keeps the caller's list reference; addToMap reads it at the time it is called.
        this.markBikes = markBikes;
    }

    public List<Bike> getBikeList() {
        return markBikes;
    }

    /**
     * 添加bike
     */
    public void addToMap() {
        // Clearing first makes repeated calls replace the markers instead of stacking duplicates.
        removeFromMap();
        boundsBuilder = LatLngBounds.builder();
        for (Bike bike : markBikes) {
            try {
                Bitmap deriveMap = null;
                boolean showPlainIcon = false;

                if (showPlainIcon) {
                    view = View.inflate(context, R.layout.view_marker_bike, null);
                    bike_marker_iv = (ImageView) view.findViewById(R.id.bike_marker_iv);
                    deriveMap = ShowImage.loadBitmap(null, true, false, R.drawable.car_icon_red);
                } else {
                    // showPlainIcon is fixed to false, so every bike takes this branch and shows
                    // its battery level.
                    view = new PowerView(context, bike.getBattery_level());
                }

                converter.coord(new LatLng(bike.getLat(), bike.getLng()));
                LatLng centerLatLng = converter.convert();
                addMotorMarker(centerLatLng, view, bike);

                // 以及扩大地图的范围
                boundsBuilder.include(centerLatLng);

                if (deriveMap != null && !deriveMap.isRecycled()) {
                    deriveMap.isRecycled();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缩放地图,使当前所有车辆标记都能在地图可视区域內
     */
    public void zoomToSpan(Context context, int left, int right,
                           int top, int bottom) {
        if (mAMap != null) {
            try {
                // If addToMap added no positions, building or animating can fail; the catch prints
                // it and leaves the camera where it was.
                LatLngBounds bounds = boundsBuilder.build();
                // Padding is given in dp and converted to pixels for each side.
                mAMap.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                        bounds,
                        DeviceUtil.dp2px(context, left),
                        DeviceUtil.dp2px(context, right),
                        DeviceUtil.dp2px(context, top),
                        DeviceUtil.dp2px(context, bottom)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加车辆标记
     */
    protected void addMotorMarker(LatLng latlng, View view, Bike bike) {
        MarkerOptions options = new MarkerOptions()
            .icon(BitmapDescriptorFactory.fromView(view)).position(latlng)
            .infoWindowEnable(false).draggable(false);
        if (options != null) {
            Marker marker = mAMap.addMarker(options);
            // Attaching the Bike lets click handlers read it back from the marker; z-index 3 draws
            // bikes above station markers, which use 2.
            marker.setObject(bike);
            marker.setZIndex(3);
            if (marker != null) {
                motorMarkers.add(marker);
                startGrowAnimation(marker);
            }
        }
    }

    /**
     * marker出现的动画
     */
    private void startGrowAnimation(Marker marker) {
        if (marker != null) {
            marker.setAnimation(animation);
            marker.startAnimation();
        }
    }
}
