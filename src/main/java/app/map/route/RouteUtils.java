/*
 * Converts between the two AMap coordinate classes and formats bus routes as text. It also
 * includes coordinate-offset maths, marker rotation and a square of points around a location. The
 * offset helpers work as a pair: offsetCoordinate returns only the latitude and longitude shift at
 * a point, and toGpsCoordinate subtracts that shift to estimate the unshifted position. All
 * methods are static and keep no state.
 */
package app.map.route;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.tg.data.http.entity.DriveRecordItem;

import app.geo.GeoUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteUtils {

    public static LatLonPoint toLatLonPoint(LatLng latLng){
        return new LatLonPoint(latLng.latitude,latLng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint latLonPoint){
        return new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
    }

    /**
     * Uses only the first bus line of each step plus any railway leg, joining the segments with "
     * > ".
     */
    public static String describeSteps(BusPath path){
        if (path ==null){
            return "";
        }
        List<BusStep> bussteps = path.getSteps();
        if(bussteps ==null){
            return "";
        }
        StringBuffer descr = new StringBuffer();
        for(BusStep bestep: bussteps){
            if(bestep.getBusLines().size()>0){
                RouteBusLineItem item = bestep.getBusLines().get(0);
                // continue also skips the railway part of this step.
                if(item == null){
                    continue;
                }
                descr.append(GeoUtil.stripParentheses(item.getBusLineName()));
                descr.append(" > " );
            }
            if(bestep.getRailway()!=null){
                RouteRailwayItem item = bestep.getRailway();
                descr.append(item.getTrip()+"("+item.getDeparturestop().getName()+" - "+item.getArrivalstop().getName()+")");
                descr.append(" > " );
            }
        }
        if(descr.length()==0){
            return "";
        }
        // Every segment ends with the 3-character " > ", so trimming 3 characters leaves for
        // example "X > T(A - B)" rather than a trailing separator.
        return descr.substring(0,descr.length()-3);
    }

    public static String describePath(BusPath busPath){
        if (busPath ==null){
            return "";
        }
        // Duration and distances are truncated to int before formatting.
        int time = (int) busPath.getDuration();
        int distance = (int) busPath.getDistance();
        int walkDistance = (int) busPath.getWalkDistance();
        String description = GeoUtil.formatDuration(time)+" | "
                + GeoUtil.formatDistance(distance)+" | 步行"+ GeoUtil.formatDistance(walkDistance);
        return description;
    }

    // 迭代逼近 offsetCoordinate 的逆变换
    public static LatLonPoint toGpsCoordinate(double latitude, double longitude) {
        // The first guess subtracts the shift measured at the input; the loop body runs exactly
        // once and re-measures the shift at that guess. With shift (d1, e1) at the input and (d2,
        // e2) at the guess, the result is (latitude - d2, longitude - e2). Outside China the shift
        // is (0, 0), so the input comes back unchanged.
        LatLonPoint currentPoint = offsetCoordinate(latitude, longitude);

        double lat = latitude - currentPoint.getLatitude();
        double lon = longitude - currentPoint.getLongitude();

        for (int i = 0; i < 1; i++) {
            currentPoint = offsetCoordinate(lat, lon);
            lat = latitude - currentPoint.getLatitude();
            lon = longitude - currentPoint.getLongitude();
        }
        currentPoint = new LatLonPoint(lat, lon);
        return currentPoint;
    }

    private static LatLonPoint offsetCoordinate(double latitude, double longitude) {
        if (GeoUtil.isOutOfChina(latitude, longitude)) {
            return new LatLonPoint(0, 0);
        }
        final double a = 6378245.0;
        final double ee = 0.00669342162296594323;
        // The transforms are evaluated relative to longitude 105 and latitude 35.
        double lat = GeoUtil.transformLat(longitude - 105.0, latitude - 35.0);
        double lon = GeoUtil.transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Scales both components into degrees: latitude is divided by the meridian radius of
        // curvature a(1-ee)/magic^1.5, and longitude by the parallel radius
        // (a/sqrt(magic))·cos(lat), each multiplied by π/180.
        lat = (lat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        lon = (lon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        LatLonPoint currentPoint = new LatLonPoint(lat, lon);
        return currentPoint;
    }

    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> list) {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        // The output keeps the input order, one LatLng per point.
        for (LatLonPoint coordinate : list) {
            latLngList.add(RouteUtils.toLatLng(coordinate));
        }
        return latLngList;
    }

    public static LatLng convertCoordinate(Context context, LatLng original) {
        // A new converter is built for each call.
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // original 待转换坐标点 LatLng类型
        converter.coord(original);
        // 执行转换操作
        LatLng converted = converter.convert();
        return converted;
    }

    public static void rotateMarkerByRecord(Marker inRotationMarker, DriveRecordItem record, float cameraAngle){
        float brg = 0;
        if(record!=null){
            // A null record falls back to bearing 0.
            brg = record.getBrg();
        }
        rotateMarkerByBearing(inRotationMarker,brg,cameraAngle);
    }

    public static void rotateMarkerByBearing(Marker inRotationMarker, float brg, float cameraAngle){
        // For example, bearing 90 with camera 30 gives 300, and bearing 10 with camera 100 gives
        // 450, which setMarkerRotation reduces to 90.
        float angle = 360f - brg + cameraAngle;
        setMarkerRotation(inRotationMarker,angle);
    }

    public static boolean isValidLatLng(LatLng latLng){
        // Valid means non-null and inside China according to GeoUtil.
        return latLng != null
                && GeoUtil.isInChina(latLng.latitude,latLng.longitude);
    }

    /**
     * 设置Marker旋转角度，当大于360时，需减去360
     */
    public static void setMarkerRotation(Marker marker, float brg){
        // Only one 360 is subtracted, so values up to 720 end within (0, 360]; values of 360 or
        // less pass through unchanged.
        if(brg>360){
            brg = brg-360;
        }
        // A null marker is skipped silently.
        if(marker!=null) {
            marker.setRotateAngle(brg);
        }
    }

    /**
     * Returns four points at inMeters from the centre, each offset along a single axis.
     */
    public static List<LatLng> getBoundingPoints(LatLng inLatLng, double inMeters) {

        List<LatLng> results = new ArrayList<LatLng>();

        // W, E, N, S
        double Lat = inLatLng.latitude;
        double Lng = inLatLng.longitude;

        // 地球周长（米）
        Double earthCircumference = 40030173.59204114;

        // 经度
        double dx = 360.0 / (earthCircumference * Math.cos(Math.PI * Lat / 180.0)) * inMeters;
        // 纬度
        double dy = inMeters * (360.0 / earthCircumference);

        // 经度
        Double dblLngMin = Lng - dx;
        Double dblLngMax = dx + Lng;
        // 纬度
        Double dblLatMax = Lat + dy;
        Double dblLatMin = Lat - dy;

        // Despite their names, the first two points share the centre latitude and differ in
        // longitude, and the last two share the centre longitude.
        LatLng minLat_LatLng = new LatLng(Lat, dblLngMin);
        LatLng maxLat_LatLng = new LatLng(Lat, dblLngMax);
        LatLng minLng_LatLng = new LatLng(dblLatMax, Lng);
        LatLng maxLng_LatLng = new LatLng(dblLatMin, Lng);

        results.add(minLat_LatLng);
        results.add(maxLat_LatLng);
        results.add(minLng_LatLng);
        results.add(maxLng_LatLng);
        return results;
    }
}
