/*
 * Draws an expanding, fading ripple of concentric circles around a point on an AMap map.
 * startRipple clears any earlier ripple, adds four circles and starts an animator running from 0
 * to 50. Each animator update resizes and recolours the circles, and they are removed once the
 * value reaches 50. The circles list and animator are kept between calls so that a new ripple or
 * the final frame can tear down the previous one.
 */
package app.map.route;

import android.animation.ValueAnimator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.tg.appcommon.android.AnimationHelper;

import app.geo.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public class RippleCircles {

    private List<Circle> circles;
    private ValueAnimator animator;


    /**
     * The animator is cancelled before the circles go, so no further update touches them. Both
     * colours are made fully transparent before each remove call.
     */
    private void removeCircles() {
        if (animator != null) {
            animator.cancel();
        }

        if (circles != null) {
            for (Circle circle : circles) {
                circle.setStrokeColor(ColorPalette.withAlpha(0));
                circle.setFillColor(ColorPalette.withAlpha(0));
                circle.remove();
            }
            circles.clear();
        }
    }

    private void updateCircles(ValueAnimator animator) {
        // The cast assumes the animator produces Integer values.
        int animatedValue = (int) animator.getAnimatedValue();

        for (int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            // Radius grows with the animated value and is spaced 50 apart by index: at value 10,
            // the radii are 60, 110, 160 and 210.
            circle.setRadius(animatedValue + 50 + i * 50);
            int strokeAlpha;
            int fillAlpha;
            // Stroke alpha rises to 192 at value 24, then falls from 100 at 25 to 0 at 50. Integer
            // fill alpha rises from 0 to 9, then falls from 10 to 0.
            if (animatedValue < 25) {
                strokeAlpha = animatedValue * 8;
                fillAlpha = 20 * animatedValue / 50;
            } else {
                strokeAlpha = 200 - animatedValue * 4;
                fillAlpha = 20 - 20 * animatedValue / 50;
            }
            if (circle.getFillColor() != ColorPalette.withAlpha(strokeAlpha)) {
                circle.setStrokeColor(ColorPalette.withAlpha(strokeAlpha));
                circle.setFillColor(ColorPalette.withAlpha(fillAlpha));
            }
        }
        // The final frame removes the circles and cancels this same animator, leaving the list
        // empty.
        if (animatedValue == 50) {
            removeCircles();
        }
    }

    public void startRipple(LatLng center, AMap aMap) {
        removeCircles();

        circles = new ArrayList<>();
        int radius = 50;
        Circle circle;
        for (int i = 0; i < 4; i++) {
            // The step grows by i each time, so the initial radii are 50, 100, 200 and 350.
            radius += i * 50;
            circle = CircleFactory.createCircle(center, radius, aMap);
            circles.add(circle);
        }

        animator = AnimationHelper.startValueAnimator(0, 50, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateCircles(animation);
            }
        });
    }



}
