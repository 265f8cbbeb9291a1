/*
 * Stores a point as int and float coordinates, kept in step by each setter and non-default
 * constructor; both pairs start at -1.
 */
package com.tg.data.http.entity;

import android.graphics.Point;

public class DetectionPoint {

    public float dx = -1f, dy = -1f;
    public int x = -1;
    public int y = -1;

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
        this.dx = x;
        this.dy = y;
    }

    public void set(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
        // The cast cuts toward zero, so 3.7 becomes 3 and -1.5 becomes -1, while dx and dy keep
        // the exact values.
        this.x = (int) dx;
        this.y = (int) dy;
    }


    public DetectionPoint() {
    }

    public DetectionPoint(int x, int y) {
        this.x = x;
        this.y = y;
        this.dx = x;
        this.dy = y;
    }

    public DetectionPoint(Point point) {
        this.x = point.x;
        this.y = point.y;
        this.dx = x;
        this.dy = y;
    }
}
