/*
 * Edits up to five detection polygons. Flat point lists are loaded with setPoints and
 * refreshAreas, areas are added or reset, vertices are dragged by touch, and the result is checked
 * and serialised. All geometry is in 0..10000 units and scaled to pixels only for drawing and hit
 * testing. The is* checks are read by the caller, not enforced while editing. Every edit calls
 * changed, which redraws and notifies the listener.
 */
package com.tg.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tg.data.http.entity.DetectionPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The polygon detection-area editor drawn over the camera picture. Points are kept in the
 * device's units, 0..10000 on both axes (the range DetectionAreaActivity's 5×5 grid of 2000-unit
 * cells covers), and only scaled to the view when drawn or touched. Vertices are dragged.
 */
public class DetectionAreaView extends View {

    /**
     * onAreaChanged fires after every edit or drag step; onAreaOver fires when addArea is refused
     * at the limit.
     */
    public interface OnDetectionAreaChangeListener {
        void onAreaChanged();

        void onAreaOver();
    }

    private static final int FULL = 10000;
    private static final int MAX_AREA_COUNT = 5;
    /** The smallest area, a hundredth of the picture. */
    private static final double MIN_AREA = (double) FULL * FULL / 100;

    /**
     * The polygons being edited, rebuilt from points only by refreshAreas; after that, edits
     * change these lists and leave points unchanged.
     */
    private final List<List<DetectionPoint>> polygons = new ArrayList<>();
    private List<DetectionPoint> points = new ArrayList<>();
    private OnDetectionAreaChangeListener listener;
    /**
     * The vertex picked on touch-down, or null when no drag is in progress.
     */
    private DetectionPoint dragged;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DetectionAreaView(Context context) {
        this(context, null);
    }

    public DetectionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(0x50, 0x36, 0x75, 0xDB));
        linePaint.setColor(Color.parseColor("#3675DB"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDetectionAreaChangeListener(OnDetectionAreaChangeListener listener) {
        this.listener = listener;
    }

    public int getAreaCount() {
        return polygons.size();
    }

    /** The points as the device sends them: polygons one after another, split by (-1, -1). */
    public void setPoints(List<DetectionPoint> points) {
        this.points = points;
    }

    /**
     * Splits the flat list at each (-1, -1) separator. For example, A B C (-1,-1) D E F gives two
     * triangles. Repeated or trailing separators make no empty polygon, because a list is
     * registered only when its first point arrives.
     */
    public void refreshAreas() {
        polygons.clear();
        List<DetectionPoint> polygon = new ArrayList<>();
        for (DetectionPoint point : points) {
            if (point.x == -1 && point.y == -1) {
                polygon = new ArrayList<>();
            } else {
                if (polygon.isEmpty()) {
                    polygons.add(polygon);
                }
                // Copies each point, so dragging changes these copies and not the list passed to
                // setPoints.
                polygon.add(new DetectionPoint(point.x, point.y));
            }
        }
        invalidate();
    }

    /** Leaves one area, the whole picture. */
    public void clearAreas() {
        polygons.clear();
        // Replaces every area with one rectangle from (0,0) to (10000,10000).
        polygons.add(rectangle(0, 0, FULL, FULL));
        changed();
    }

    /** Adds a rectangle a third of the picture, each one further down and to the right. */
    public void addArea() {
        if (polygons.size() >= MAX_AREA_COUNT) {
            if (listener != null) {
                listener.onAreaOver();
            }
            return;
        }
        // Each area shifts down and right by a fifteenth of the range per existing area. With one
        // area the new one spans 666..3999, and with four it spans 2666..5999, so it stays inside
        // the range.
        int offset = polygons.size() * FULL / 15;
        polygons.add(rectangle(offset, offset, offset + FULL / 3, offset + FULL / 3));
        changed();
    }

    /**
     * True only above five areas; addArea never goes past five, but refreshAreas can load more.
     */
    public boolean isAreaOver() {
        return polygons.size() > MAX_AREA_COUNT;
    }

    public boolean isAreaLess() {
        for (List<DetectionPoint> polygon : polygons) {
            // An area fails with fewer than three points or less than 1,000,000 square units, for
            // example anything smaller than a 1000×1000 square.
            if (polygon.size() < 3 || area(polygon) < MIN_AREA) {
                return true;
            }
        }
        return false;
    }

    /** The areas together cover more than the picture. */
    public boolean isMaxAreaOver() {
        double total = 0;
        for (List<DetectionPoint> polygon : polygons) {
            total += area(polygon);
        }
        // Adds up each area's own size, so overlapping areas count twice towards the 100,000,000
        // limit.
        return total > (double) FULL * FULL;
    }

    /** Two edges cross (of one area or two), or an area lies inside another. */
    public boolean isAreaIntersect() {
        for (int i = 0; i < polygons.size(); i++) {
            List<DetectionPoint> a = polygons.get(i);
            // j starts at i, so each polygon is also checked against itself for self-crossing
            // edges.
            for (int j = i; j < polygons.size(); j++) {
                List<DetectionPoint> b = polygons.get(j);
                // Containment is tested only with each polygon's first vertex; an area wholly
                // inside another has no crossing edges, so this is what catches it.
                if (j != i && (inside(a.get(0), b) || inside(b.get(0), a))) {
                    return true;
                }
                for (int k = 0; k < a.size(); k++) {
                    // Within one polygon, m starts after k, so each pair of edges is tested once.
                    for (int m = (j == i ? k + 1 : 0); m < b.size(); m++) {
                        DetectionPoint a1 = a.get(k), a2 = a.get((k + 1) % a.size());
                        DetectionPoint b1 = b.get(m), b2 = b.get((m + 1) % b.size());
                        // Edges that share a vertex object, such as neighbouring edges or the last
                        // edge and the first, are skipped, because they always meet at that point.
                        if (a1 != b1 && a1 != b2 && a2 != b1 && a2 != b2 && cross(a1, a2, b1, b2)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * What DetectionAreaActivity.parsePoints reads back: a short polygon count, then per polygon
     * an int point count and that many (x, y) int pairs, all little-endian.
     */
    public byte[] getPolygonsData() {
        // Two bytes for the count, then 4 bytes plus 8 per point for each polygon. A single
        // rectangle gives 2 + 4 + 32 = 38 bytes.
        int size = 2;
        for (List<DetectionPoint> polygon : polygons) {
            size += 4 + 8 * polygon.size();
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) polygons.size());
        for (List<DetectionPoint> polygon : polygons) {
            buffer.putInt(polygon.size());
            for (DetectionPoint point : polygon) {
                buffer.putInt(point.x).putInt(point.y);
            }
        }
        return buffer.array();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no exact height, the height is taken from the width at 16:9, for example 1080 wide
        // gives 607.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, width * 9 / 16);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (List<DetectionPoint> polygon : polygons) {
            Path path = new Path();
            for (DetectionPoint point : polygon) {
                // The first point starts the path and each later one adds an edge; close() then
                // adds the edge back to the start.
                if (path.isEmpty()) {
                    path.moveTo(toViewX(point.dx), toViewY(point.dy));
                } else {
                    path.lineTo(toViewX(point.dx), toViewY(point.dy));
                }
            }
            path.close();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, linePaint);
            for (DetectionPoint point : polygon) {
                canvas.drawCircle(toViewX(point.dx), toViewY(point.dy), radius, linePaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0..10000, so a vertex dragged past the edge stops at the border.
        float x = Math.max(0, Math.min(FULL, event.getX() * FULL / getWidth()));
        float y = Math.max(0, Math.min(FULL, event.getY() * FULL / getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Only vertices within 24dp of the finger can be grabbed; each closer match lowers
                // the limit, so the nearest one wins.
                float nearest = 24 * getResources().getDisplayMetrics().density;
                for (List<DetectionPoint> polygon : polygons) {
                    for (DetectionPoint point : polygon) {
                        float distance = (float) Math.hypot(toViewX(point.dx) - event.getX(), toViewY(point.dy) - event.getY());
                        // Using <= means that of two vertices at the same distance, the later one
                        // is picked.
                        if (distance <= nearest) {
                            nearest = distance;
                            dragged = point;
                        }
                    }
                }
                // Returning false when no vertex was hit leaves the rest of the gesture to other
                // views.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Changes the grabbed point in place, and it is the same object held in
                    // polygons, so the area redraws with it.
                    dragged.set(x, y);
                    changed();
                }
                return dragged != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Always returns true for up and cancel, after ending any drag.
                dragged = null;
                return true;
            default:
                return false;
        }
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onAreaChanged();
        }
    }

    private float toViewX(float x) {
        // For example, 5000 on a view 1080 pixels wide gives 540.
        return x * getWidth() / FULL;
    }

    private float toViewY(float y) {
        return y * getHeight() / FULL;
    }

    private static List<DetectionPoint> rectangle(int left, int top, int right, int bottom) {
        List<DetectionPoint> polygon = new ArrayList<>();
        polygon.add(new DetectionPoint(left, top));
        polygon.add(new DetectionPoint(right, top));
        polygon.add(new DetectionPoint(right, bottom));
        polygon.add(new DetectionPoint(left, bottom));
        return polygon;
    }

    /** Shoelace formula. */
    private static double area(List<DetectionPoint> polygon) {
        double sum = 0;
        for (int i = 0; i < polygon.size(); i++) {
            DetectionPoint p = polygon.get(i), q = polygon.get((i + 1) % polygon.size());
            // Computed in double, so summing products of up to 10000×10000 cannot overflow.
            sum += (double) p.x * q.y - (double) q.x * p.y;
        }
        return Math.abs(sum) / 2;
    }

    private static long side(DetectionPoint a, DetectionPoint b, DetectionPoint c) {
        // Returns the turn direction of c relative to a→b: 1 for counter-clockwise, -1 for
        // clockwise and 0 when the three points are collinear.
        return Long.signum((long) (b.x - a.x) * (c.y - a.y) - (long) (b.y - a.y) * (c.x - a.x));
    }

    /** Whether segments p1p2 and q1q2 properly cross. */
    private static boolean cross(DetectionPoint p1, DetectionPoint p2, DetectionPoint q1, DetectionPoint q2) {
        // The test is strict, so segments that only touch or lie on one line do not count as
        // crossing.
        return side(p1, p2, q1) * side(p1, p2, q2) < 0 && side(q1, q2, p1) * side(q1, q2, p2) < 0;
    }

    /** Ray casting. */
    private static boolean inside(DetectionPoint point, List<DetectionPoint> polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            DetectionPoint p = polygon.get(i), q = polygon.get(j);
            // Each edge counts when exactly one of its ends lies above the point. This also means
            // q.y differs from p.y, so the division that follows never divides by zero.
            if ((p.y > point.y) != (q.y > point.y)
                    && point.x < (double) (q.x - p.x) * (point.y - p.y) / (q.y - p.y) + p.x) {
                in = !in;
            }
        }
        return in;
    }
}
