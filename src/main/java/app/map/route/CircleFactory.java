/*
 * Adds one circle, with fixed stroke width and colours, to the given AMap map and returns it. The
 * circle stays on the map until its owner removes it, as RippleCircles does.
 */
package app.map.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

import app.geo.ColorPalette;

public class CircleFactory {

    public static Circle createCircle(LatLng latLng, double radius, AMap aMap) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.strokeWidth(6);
        circleOptions.fillColor(ColorPalette.TRANSPARENT_BLUE_2);
        circleOptions.strokeColor(ColorPalette.TRANSPARENT_BLUE);
        circleOptions.center(latLng);
        circleOptions.radius(radius);
        // addCircle puts the circle on the map immediately; the options object is not kept.
        Circle circle = aMap.addCircle(circleOptions);
        return circle;
    }
}
