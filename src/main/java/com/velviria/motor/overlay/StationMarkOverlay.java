/*
 * Draws parking-station markers on an AMap map, plus an outline for stations whose stype is 2 (a
 * polygon from a JSON list of points) or 3 (a dotted circle around the centre). addToMap clears
 * what the previous call drew and resets the bounds and pointList. It then builds a marker view
 * for each station, chooses the icon and the bike-count visibility from its two flags and the
 * station's bike count, converts the GPS coordinates, and adds the marker with the Station
 * attached. Markers, polylines and polygons are kept in lists so removeFromMap can remove them
 * together. zoomToSpan fits every converted centre, while zoomToSpanWithCenter fits them mirrored
 * about a given point so that point stays in the middle of the view.
 */
package com.velviria.motor.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.velviria.motor.R;
import com.velviria.motor.db.Station;
import com.velviria.motor.utils.AMapUtil;
import com.velviria.motor.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车点组件：添加停车点标记，清理停车点标记
 */
public class StationMarkOverlay {

    private View view;

    private ImageView station_marker_iv;

    private TextView bike_count_tv;

    private RelativeLayout station_marker_bubble_rl;

    protected AMap mAMap;

    private Context context;

    protected List<Marker> stationMarkers = new ArrayList<Marker>();

    protected List<Polyline> polylineList = new ArrayList<Polyline>();

    protected List<Polygon> polygonList = new ArrayList<Polygon>();

    private PolygonOptions polygonOptions;

    /**
     * Holds the bitmap most recently decoded by convertToBitmapDescriptor; each call overwrites
     * it.
     */
    private Bitmap bMap;

    private PolylineOptions polylineOptions;

    private List<Station> markStations = new ArrayList<Station>();

    private Animation animation;

    private LatLngBounds.Builder boundsBuilder;

    /**
     * Converted station centres from the latest addToMap, used only by zoomToSpanWithCenter.
     */
    private List<LatLng> pointList = new ArrayList<LatLng>();

    /**
     * Shared converter fixed to GPS input; coord must be set right before each convert.
     */
    private CoordinateConverter converter;

    public StationMarkOverlay(Context context, AMap mAMap) {
        super();
        this.context = context;
        this.mAMap = mAMap;
        boundsBuilder = LatLngBounds.builder();
        animation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f);
        animation.setInterpolator(new LinearInterpolator());
        // 整个动画所需要的总时间
        animation.setDuration(300);
        // 初始化坐标系转换
        converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
    }

    /**
     * 去掉Station上所有的Marker
     */
    public void removeFromMap() {
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline polyline : polylineList) {
            polyline.remove();
        }
        for (Polygon polygon : polygonList) {
            polygon.remove();
        }
        // Lists are cleared after removal so the next draw starts with empty bookkeeping.
        stationMarkers.clear();
        polylineList.clear();
        polygonList.clear();
    }

    public void setStationList(List<Station> markStations) {
        this.markStations = markStations;
    }

    /**
     * 添加停车点
     */
    public void addToMap(boolean isAvailble, boolean isPrioLow) {
        removeFromMap();
        boundsBuilder = LatLngBounds.builder();
        pointList.clear();
        for (Station station : markStations) {
            try {
                // A new view is inflated for each station, since the view fields are overwritten
                // on every iteration and each marker needs its own icon.
                view = View.inflate(context, R.layout.view_marker_station, null);
                bike_count_tv = (TextView) view.findViewById(R.id.bike_count_tv);
                station_marker_iv = (ImageView) view.findViewById(R.id.station_marker_iv);
                station_marker_bubble_rl = (RelativeLayout) view.findViewById(R.id.station_marker_bubble_rl);

                Bitmap deriveMap = null;
                // isAvailble wins over isPrioLow: both show the red icon with an empty count, but
                // only isPrioLow shows the bubble. With neither flag, a station with bikes gets
                // the orange icon and a visible count, and one with 0 bikes gets the gray icon
                // with the text "0" set but invisible.
                if (isAvailble) {
                    station_marker_bubble_rl.setVisibility(View.GONE);
                    deriveMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_icon_red);
                    station_marker_iv.setImageBitmap(deriveMap);
                    bike_count_tv.setText("");
                } else if (isPrioLow) {
                    station_marker_bubble_rl.setVisibility(View.VISIBLE);
                    deriveMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_icon_red);
                    station_marker_iv.setImageBitmap(deriveMap);
                    bike_count_tv.setText("");
                } else {
                    if (station.getBikes_count() > 0) {
                        deriveMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_parking_marker_orange);
                        station_marker_iv.setImageBitmap(deriveMap);
                        bike_count_tv.setVisibility(View.VISIBLE);
                    } else {
                        deriveMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_parking_marker_gray);
                        station_marker_iv.setImageBitmap(deriveMap);
                        bike_count_tv.setVisibility(View.INVISIBLE);
                    }
                    bike_count_tv.setText("" + station.getBikes_count());
                    station_marker_bubble_rl.setVisibility(View.GONE);
                }

                // 在绘制前先做高德坐标转换
                converter.coord(new LatLng(station.getLat(), station.getLng()));
                LatLng centerLatLng = converter.convert();
                // 以及扩大地图的范围
                boundsBuilder.include(centerLatLng);
                // Reset at the start of addToMap, so zoomToSpanWithCenter covers this call's
                // stations only.
                pointList.add(centerLatLng);
                int stype = station.getStype();
                // Stations with any other stype get only the marker and no outline.
                if (stype == 2) {
                    // 画多边形
                    drawArea(station.getLnglats());

                } else if (stype == 3) {
                    // 画圆形
                    addPolylinesCircle(centerLatLng, station.getRadius());
                }

                // The info window is enabled only in available mode, and the marker is clickable
                // unless isPrioLow is set.
                addStationMarker(centerLatLng, station, view, isAvailble, !isPrioLow);
                if (deriveMap != null && !deriveMap.isRecycled()) {
                    deriveMap.isRecycled();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 画圆形停车点
     * @param centPoint
     * @param radius
     */
    private void addPolylinesCircle(LatLng centPoint, double radius) {

        // Draws a 6-wide dotted geodesic gradient line in orange; the point list is filled in
        // below.
        polylineOptions = new PolylineOptions();
        polylineOptions.width(6).setDottedLine(true)
            .geodesic(true).useGradient(true)//false 双线绘制 true渐变色绘制
            .geodesic(true) //大地曲线
            .color(Color.parseColor("#FD9337"));

        // 圆心
        LatLng centerPoint = centPoint;

        // 半径
        double R = radius;

        // 精确度，数值越大就越精确,不过一般36个点可以了
        int N = 36;

        // Takes N+1 = 37 points at 10° steps, so the last point equals the first and closes the
        // ring. x is the offset east and y the offset north, in the unit of the earth-radius
        // constant 6371000.79. One degree of latitude is π·6371000.79/180 ≈ 111195 of that unit,
        // and longitude degrees are also divided by cos(latitude). Example: R = 100 at latitude 0
        // and i = 0 gives Xa = lng + 0.000899 and Ya = lat.
        for (int i = 0; i <= N; i++) {
            double A = (2 * Math.PI / N) * i;
            double x = R * Math.cos(A);
            double y = R * Math.sin(A);
            double Xa = x / (Math.cos(Math.PI * centerPoint.latitude / 180) * 6371000.79 * Math.PI / 180) + centerPoint.longitude;
            double Ya = y / (Math.PI * 6371000.79 / 180) + centerPoint.latitude;
            polylineOptions.add(new LatLng(Ya, Xa));
        }

        Polyline polyline = mAMap.addPolyline(polylineOptions);
        if (polyline != null) {
            polylineList.add(polyline);
        }
    }

    /**
     * 画多边形及其闭合虚线边框
     * @param json
     */
    private void drawLineAndPolygon(String json) {
        // Fills a polygon and also draws a dotted polyline that repeats the first point after the
        // last one to close the outline; for example, 3 JSON points give a 4-point line.
        polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(1).strokeColor(Color.parseColor("#FCAD3D"))
            .fillColor(Color.argb(45, 254, 148, 56));
        List<LatLng> pointList = new ArrayList<LatLng>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double lat = jsonObject.getDouble("lat");
                double lng = jsonObject.getDouble("lng");
                LatLng latLng = AMapUtil.GpsConvertToGD(context, lat, lng);
                pointList.add(latLng);
                polygonOptions.add(latLng);
                // True only on the last iteration, where the first point is appended again.
                if ((len - i) == 1) {
                    //获取首个点
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                    double lat2 = jsonObject2.getDouble("lat");
                    double lng2 = jsonObject2.getDouble("lng");
                    LatLng latLng2 = AMapUtil.GpsConvertToGD(context, lat2, lng2);
                    pointList.add(latLng2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A line needs at least two points; the polygon below is added even with fewer.
        if (pointList.size() >= 2) {
            Polyline line = mAMap
                .addPolyline(new PolylineOptions().addAll(pointList)
                    .width(6)
                    .setDottedLine(true)
                    .geodesic(true).useGradient(true)//false 双线绘制 true渐变色绘制
                    .geodesic(true) //大地曲线
                    .color(Color.parseColor("#FD9337")));
            if (line != null) {
                polylineList.add(line);
            }
        }
        Polygon polygon = mAMap.addPolygon(polygonOptions);
        if (polygon != null) {
            polygonList.add(polygon);
        }

    }

    /**
     * 画不规则多边形
     * @param json
     */
    private void drawArea(String json) {
        // Draws only a filled polygon with a 3-wide orange stroke; any parse error stops before
        // addPolygon, so nothing is drawn for that station.
        try {
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            polygonOptions = new PolygonOptions();
            polygonOptions.strokeColor(context.getResources().getColor(R.color.colorOrange)).strokeWidth(3)
                .fillColor(Color.parseColor("#25EE7800"));
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double lat = jsonObject.getDouble("lat");
                double lng = jsonObject.getDouble("lng");
                LatLng latLng = AMapUtil.GpsConvertToGD(context, lat, lng);
                polygonOptions.add(latLng);
            }
            Polygon polygon = mAMap.addPolygon(polygonOptions);
            polygonList.add(polygon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将视图内容转化为Bitmap<br>
     * 将view视图的内容缓存到Bitmap后，通过这个Bitmap生成新的BitmapDescriptor对象<br>
     * 用这个BitmapDescriptor对象来生成新的Marker对象来绘制在某个坐标上
     * @param view 你要设置的视图
     * @return 返回Bitmap对象
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets the view take its natural size, and layout applies that
        // size. A view not attached to a window has no size until this is done, so the drawing
        // cache would be empty without these steps.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /*
     * 将资源图片转化为BitmapDescriptor对象
     */
    private BitmapDescriptor convertToBitmapDescriptor(int id) {
        // Decodes the resource into bMap, replacing the earlier bitmap, and wraps it as a marker
        // icon.
        bMap = BitmapFactory.decodeResource(context.getResources(), id);
        return BitmapDescriptorFactory.fromBitmap(bMap);
    }

    /**
     * 缩放地图,使当前所有停车点都能在地图可视区域內
     */
    public void zoomToSpan(Context context, int left, int right,
                           int top, int bottom) {
        if (mAMap != null) {
            try {
                // If no stations were added, building or animating can fail; the catch prints it
                // and leaves the camera unchanged.
                LatLngBounds bounds = boundsBuilder.build();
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
     * Does nothing when the latest addToMap collected no points or the map is null; 50 is the
     * padding passed to newLatLngBounds.
     */
    public void zoomToSpanWithCenter(LatLng centerPoint) {
        if (pointList != null && pointList.size() > 0) {
            if (mAMap == null)
                return;
            LatLngBounds bounds = getLatLngBounds(centerPoint, pointList);
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

        }
    }

    // 以中心点为对称中心，把每个点及其镜像点都纳入范围
    private LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (centerpoint == null) {
            return b.build();
        }
        for (int i = 0; i < pointList.size(); i++) {
            LatLng p = pointList.get(i);
            // Mirrors each point through the centre. For example, centre (30, 120) and point
            // (30.01, 120.02) give (29.99, 119.98), so the bounds stay symmetric about the centre.
            LatLng clatlng = new LatLng(centerpoint.latitude * 2.0 - p.latitude, centerpoint.longitude * 2.0 - p.longitude);
            b.include(p);
            b.include(clatlng);
        }
        return b.build();
    }

    /**
     * 添加停车点标记
     */
    protected void addStationMarker(LatLng latlng, Station station, View view, boolean infoWindowEnabled, boolean clickable) {
        // setGps(false) is used because the position was already converted; the title and snippet
        // come from the station for the info window.
        MarkerOptions options = new MarkerOptions().position(latlng).setGps(false)
            .infoWindowEnable(infoWindowEnabled)
            .title(station.getName()).snippet(station.getDescription())
            .icon(BitmapDescriptorFactory.fromView(view)).perspective(false).draggable(false);
        if (options != null) {
            Marker marker = mAMap.addMarker(options);
            marker.setObject(station);
            // Z-index 2 keeps stations beneath bike markers, which use 3.
            marker.setZIndex(2);
            marker.setClickable(clickable);
            if (marker != null) {
                stationMarkers.add(marker);
            }
        }
    }

    /**
     * marker出现的动画
     */
    private void startGrowAnimation(Marker marker) {
        // Plays the shared 300 ms scale-in animation on the given marker.
        if (marker != null) {
            marker.setAnimation(animation);
            marker.startAnimation();
        }
    }
}
