/*
 * Shows video in a TextureView scaled to fit the video's aspect ratio, with pinch-zoom and
 * one-finger panning inside it; at zoom 1, one-finger swipes become PTZ start/stop callbacks, or
 * drag the view itself when drag is on and no PTZ listener is set. setVideoSize computes the
 * fitted content size and fitZoom, then resets zoom and pan. Each zoom or pan setter clamps pan
 * against getMaxPan and rebuilds the Matrix in updateTransform. onTouchEvent feeds a
 * GestureDetectorCompat and a ScaleGestureDetector, whose inner listeners share zoom, pan and
 * ptzDirection with the view. animateZoom and zoomTo apply a separate centred scale tracked in
 * targetZoom, which updateTransform multiplies in only when it is above 1.
 */
package com.tg.app.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.PtzView;
import com.tg.appcommon.android.AppLogger;

import zoom.ZoomViewListener;

/**
 * A custom view that allows for zooming and panning.
 */
public class ZoomPanTextureView extends TextureView {
    public static final String LOG_TAG = "getEventDirection";

    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Set by setVideoSize to the fitted content size divided by the view size, per axis; for a
     * 1000x1000 view and a 1920x1080 video, content is 1000x562, so this becomes (1, 0.562).
     */
    private PointF fitZoom = new PointF(1, 1); // Zoom and pan factors for one-to-one relationship
    /**
     * Pixel translation of the content, kept within plus or minus getMaxPan by clampPan.
     */
    private PointF pan = new PointF(0, 0); // Pan amount
    private float zoom = 1.f; // Zoom amount
    private float minZoom = 1.f; // Limit minimum zoom level    
    private float maxZoom = 4.f; // Limit maximum zoom level    
    /**
     * True from onScaleBegin to onScaleEnd; setVideoSize returns early while it is set, so a size
     * update cannot reset zoom in the middle of a pinch.
     */
    private boolean scaling;
    /**
     * Read on the next finger up to pick onPtzStop over onPtzRelease, then reset to false.
     */
    private boolean sendPtzCmd = false;
    private PtzView.OnPtzControlTouchListener ptzListener;
    private ZoomViewListener zoomListener;
    /**
     * Fitted content size from setVideoSize; both stay 0 until it is called, which makes getMaxPan
     * return zero and pins pan at the origin.
     */
    private int contentWidth, contentHeight;
    /**
     * Parent size, refreshed on every measure and in setVideoSize; updateTransform compares the
     * content size against it.
     */
    private int parentWidth, parentHeight;
    /**
     * Direction code of the current PTZ swipe; -1 means none has been started since the last
     * finger up.
     */
    private int ptzDirection = -1;
    private boolean dragEnabled = false;
    private static final float angleThreshold = 45F; //角度阈值
    /**
     * Raw screen coordinates of the previous touch event. Raw values are used because
     * translateView moves the view, which would shift view-local coordinates under the finger.
     */
    private float lastRawX, lastRawY;

    private ValueAnimator zoomAnimator;
    /**
     * Last target of animateZoom, kept apart from the pinch zoom; repeat requests for the same
     * value return early.
     */
    private float targetZoom = 1.0f;
    private ViewGroup.LayoutParams unpannedSize; // the layout size before a pan enlarged the view


    public ZoomPanTextureView(Context context) {
        super(context);
        // Each constructor calls init, because onTouchEvent uses both detectors without a null
        // check.
        init(context);
    }

    public ZoomPanTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomPanTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Dragging takes effect only at zoom 1 and only when no PTZ listener is set.
     */
    public void setDrag(boolean drag) {
        dragEnabled = drag;
    }

    /**
     * When a listener is set, one-finger moves at zoom 1 produce PTZ callbacks instead of dragging
     * the view.
     */
    public void setOnPtzControlTouchListener(PtzView.OnPtzControlTouchListener listener) {
        ptzListener = listener;
    }

    public void setOnZoomViewListener(ZoomViewListener listener) {
        zoomListener = listener;
    }

    public void setSendPTZCmd(boolean enable) {
        sendPtzCmd = enable;
    }

    /**
     * Half the amount the zoomed content overflows the view on each axis, rounded and floored at
     * 0. For content 1000 wide at zoom 2 in a view 1000 wide: (2000 - 1000) / 2 = 500, so pan.x
     * may range from -500 to 500.
     */
    private PointF getMaxPan() {

        int w = getWidth();
        int h = getHeight();

        float zoomW = contentWidth * zoom;
        float zoomH = contentHeight * zoom;
        float x = zoomW - w;
        float y = zoomH - h;
        float f = 2.0f;
        PointF max = new PointF(Math.round(x / f), Math.round(y / f));

        max.x = Math.max(max.x, 0);
        max.y = Math.max(max.y, 0);
        return max;
    }

    /**
     * @param from 起始缩放值
     * @param to   结束缩放值
     */
    public void animateZoom(float from, float to, int duration, boolean isAnimatable) {
        AppLogger.d(LOG_TAG, "analogZoom endZoom:" + to + ' ' + JSON.toJSONString(isAnimatable));
        if (targetZoom == to) {
            return;
        }
        if (isAnimatable) {
            if (zoomAnimator != null && zoomAnimator.isRunning()) {
                zoomAnimator.pause();
                zoomAnimator.cancel();
            }
            // On each frame the animator calls applyAnimatedZoom with the interpolated value, so
            // scaling from 1 to 2 passes through every value in between over the duration.
            zoomAnimator = ValueAnimator.ofFloat(from, to);
            zoomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls this after a cancel, when a newer animateZoom replaces
                    // this animator. targetZoom is assigned once the animator starts, so at a
                    // normal end it holds the final value. Returning to 1 rebuilds the full fit
                    // transform.
                    if (targetZoom == 1.0f) {
                        updateTransform();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            zoomAnimator.addUpdateListener(this::applyAnimatedZoom);
            zoomAnimator.setDuration(duration);
            zoomAnimator.start();
        } else {
            // The instant path also applies only a centred scale, as the animated path does, and
            // rebuilds the full fit transform when zooming back to 1.
            applyScaleTransform(to);
            if (to == 1.0f) {
                // targetZoom is set before updateTransform so the extra centred factor, applied
                // only above 1, is left out.
                targetZoom = to;
                updateTransform();
            }
        }
        targetZoom = to;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent size can change between layouts, so it is read again on each measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getParentView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoom == 1.0f) {
            final float currentRawX = ev.getRawX();
            final float currentRawY = ev.getRawY();
            // At the end of a gesture the PTZ listener gets onPtzStop if sendPtzCmd is set,
            // otherwise onPtzRelease with the last direction, which may still be -1. Both fields
            // are reset only when a listener exists.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (ptzListener != null) {
                    if (sendPtzCmd)
                        ptzListener.onPtzStop();
                    else
                        ptzListener.onPtzRelease(ptzDirection);
                    sendPtzCmd = false;
                    ptzDirection = -1;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // The last raw position is updated on every event at zoom 1, including the down
                // event, so the first move measures from the touch-down point.
                final float deltaX = currentRawX - lastRawX;
                final float deltaY = currentRawY - lastRawY;
                if (ptzListener == null && dragEnabled) {
                    translateView(deltaX, deltaY);
                }
            }

            lastRawX = currentRawX;
            lastRawY = currentRawY;
        }
        // Because of the short-circuit, the scale detector sees an event only when the gesture
        // detector returns false, and super only when both return false.
        if (!gestureDetector.onTouchEvent(ev) && !scaleDetector.onTouchEvent(ev))
            super.onTouchEvent(ev);
        // Always consuming the event keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /**
     * Moves the view through its translation and drops the part of a delta that would push it
     * further past an edge: leftward when the left edge is already below 0, rightward when
     * translation x is positive, upward when the top is above 0, and downward when the bottom is
     * below the parent's height. The checks use the current position, so a single delta can carry
     * the view past an edge.
     */
    public void translateView(float deltaX, float deltaY) {
        float leftBorder = getLeft() + getTranslationX();
        float topBorder = getTop() + getTranslationY();
        float bottomBorder = getBottom() + getTranslationY();

        // Check if dragging would cause the view to be beyond its bounds
        if (leftBorder < 0 && deltaX < 0) {
            deltaX = 0;
        }
        if (getTranslationX() > 0 && deltaX > 0) {
            deltaX = 0;
        }
        if (topBorder < 0 && deltaY < 0) {
            deltaY = 0;
        }
        if (getParent() instanceof View) {
            View parent = (View) getParent();

            if (parent.getHeight() < bottomBorder && deltaY > 0) {
                deltaY = 0;
            }
        }
        setTranslationX(getTranslationX() + deltaX);
        setTranslationY(getTranslationY() + deltaY);
        invalidate();
    }

    public void setPan(PointF panIn) {
        // The caller's PointF is stored as is, and clampPan then changes its fields in place.
        pan = panIn;
        clampPan();
        updateTransform();
    }

    public void setZoom(float zoomIn) {
        // No minZoom/maxZoom clamp is applied here; only the pinch listener enforces those limits.
        zoom = zoomIn;
        clampPan();
        updateTransform();
    }

    public void setZoomLimits(float min, float max) {
        minZoom = min;
        // These limits are read only by ScaleListener.onScale.
        maxZoom = max;
    }

    public void panTo(float px, float py) {
        setPan(new PointF(px, py));
    }

    public void zoomTo(float zoom, int duration, boolean isAnimatable) {
        if (targetZoom == zoom) return;
        // The animation starts from the previous target, not from the current pinch zoom.
        animateZoom(targetZoom, zoom, duration, isAnimatable);
    }

    public void setZoomAndPanCoords(float zoomIn, float px, float py) {
        setZoomAndPan(zoomIn, new PointF(px, py));
    }

    public void setZoomAndPan(float zoom, PointF pan) {
        this.zoom = zoom;
        this.pan = pan;
        clampPan();
        updateTransform();
    }

    /**
     * Each axis is limited to plus or minus maxPan, or forced to 0 when maxPan is 0; with maxPan.x
     * = 500, a pan.x of -700 becomes -500.
     */
    private void clampPan() {
        PointF maxPan = getMaxPan();
        if (maxPan.x == 0) {
            pan.x = 0;
        } else {
            if (pan.x < -maxPan.x)
                pan.x = -maxPan.x;
            else if (pan.x > maxPan.x)
                pan.x = maxPan.x;
        }
        if (maxPan.y == 0) {
            pan.y = 0;
        } else {
            if (pan.y < -maxPan.y)
                pan.y = -maxPan.y;
            else if (pan.y > maxPan.y)
                pan.y = maxPan.y;
        }
    }

    private void getParentView() {
        // When there is no parent, the previous parent size is kept.
        ViewGroup p = (ViewGroup) getParent();
        if (p != null) {
            parentWidth = p.getWidth();
            parentHeight = p.getHeight();
        }
    }

    /**
     * @param videoWidth  视频真实的宽度
     * @param videoHeight 视频真实的高度
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        // aspect is height over width. The content fills the width if the resulting height fits,
        // otherwise it fills the height. For a 1000x500 view and a 1920x1080 video: fitHeight =
        // 562 > 500, so content is 888x500 and fitZoom is (0.888, 1). This needs the view to have
        // been laid out so getWidth and getHeight are non-zero.
        if (scaling) return;
        float aspect = (float) videoHeight / videoWidth;
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int fitHeight = (int) (viewWidth * aspect);
        if (viewHeight > fitHeight) {
            contentWidth = viewWidth;
            contentHeight = fitHeight;
        } else {
            contentWidth = (int) (viewHeight / aspect);
            contentHeight = viewHeight;
        }
        AppLogger.d(LOG_TAG, "Zoom fitHeight " + contentHeight + " videoWidth:" + videoWidth + " videoHeight: " + videoHeight);
        AppLogger.d(LOG_TAG, "Zoom fitHeight " + contentHeight + " viewWidth:" + viewWidth + " viewHeight: " + viewHeight);
        fitZoom.x = contentWidth / (float) viewWidth;
        fitZoom.y = contentHeight / (float) viewHeight;
        getParentView();
        // Any user zoom and pan is dropped whenever a new video size arrives.
        setZoomAndPanCoords(1, 0, 0);
    }

    /**
     * atan returns -90 to 90 degrees, and negatives get 180 added, so angle lies in [0, 180);
     * moves under 15 px on both axes return -1. Traces: dx=30, dy=10 gives 71.6 and returns 3;
     * dx=10, dy=-30 gives 161.6 and returns 2; dx=-30, dy=10 gives 108.4 and returns 6. When dy=0
     * the angle is 90.
     */
    private int getSwipeDirection(MotionEvent e1, MotionEvent e2) {
        final float x1 = e1.getX();
        final float y1 = e1.getY();
        final float x2 = e2.getX();
        final float y2 = e2.getY();
        final float dx = x2 - x1;
        final float dy = y2 - y1;
        double angle = Math.toDegrees(Math.atan(dx / dy));
        if (angle < 0) {
            angle += 180;
        }
        float xDif = Math.abs(dx);
        float yDif = Math.abs(dy);
        if (xDif >= 15 || yDif >= 15) {
            if (x2 > x1) {
                if (angle < angleThreshold) {
                    return 1;
                } else if ((angle >= angleThreshold) && (angle < 135)) {
                    return 3;
                } else if ((angle >= 135) && (angle < 225)) {
                    return 2;
                }
            } else if (x2 < x1) {
                if (angle < angleThreshold) {
                    return 2;
                } else if ((angle >= angleThreshold) && (angle < 135)) {
                    return 6;
                } else if ((angle >= 135) && (angle < 225)) {
                    return 1;
                }
            } else if (y2 > y1) {
                //向下划
                return 1;
            } else if (y2 < y1) {
                //向上划
                return 2;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole matrix with a uniform scale about the view centre, so any fit scale or
     * pan set earlier is not kept in it.
     */
    private void applyScaleTransform(float s) {
        int w = getWidth();
        int h = getHeight();
        Matrix trans = new Matrix();
        trans.postScale(s, s, w / 2, h / 2);
        setTransform(trans);
        invalidate();
    }

    private void applyAnimatedZoom(ValueAnimator valueAnimator) {
        applyScaleTransform((Float) valueAnimator.getAnimatedValue());
    }

    /**
     * Starts each axis at fitZoom times zoom. On an axis where content size differs from parent
     * size, a scaled size that fits in the parent resets that axis to scale 1 with no pan;
     * otherwise the scale becomes scaledSize / viewSize. Example: content 1000x562 in a 1000x1000
     * view at zoom 2 gives yzoom 1.124 and scaledHeight 631, which is at most 1000, so yzoom
     * becomes 1 and transY becomes 0.
     */
    private void updateTransform() {
        int w = getWidth();
        int h = getHeight();

        Matrix trans = new Matrix();
        float xzoom = fitZoom.x * zoom;
        float yzoom = fitZoom.y * zoom;
        AppLogger.i(LOG_TAG, "Zoom width zoom: " + zoom + " fitZoom.x: " + fitZoom.x + " fitZoom.y:" + fitZoom.y + " zoom.x: " + xzoom + " zoom.y: " + yzoom);
        int scaledWidth = (int) (contentWidth * xzoom);
        int scaledHeight = (int) (contentHeight * yzoom);
        float transX = pan.x;
        float transY = pan.y;
        if (contentWidth != parentWidth) {
            if (scaledWidth <= parentWidth) {
                xzoom = 1f;
                transX = 0;
            } else
                xzoom = scaledWidth * 1f / w;
        }
        if (contentHeight != parentHeight) {
            if (scaledHeight <= parentHeight) {
                yzoom = 1f;
                transY = 0;
            } else
                yzoom = scaledHeight * 1f / h;
        }
        if (targetZoom > 1.0f) {
            xzoom *= targetZoom;
            yzoom *= targetZoom;
        }
        trans.postScale(xzoom, yzoom, w / 2, h / 2);
        // Layout params are resized only while panned, so this changes the view's own size within
        // its parent; back at zoom 1 the size they had before the pan is put back.
        if ((pan.x != 0) || (pan.y != 0)) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (unpannedSize == null) unpannedSize = new ViewGroup.LayoutParams(lp);
            lp.height = scaledHeight;
            lp.width = scaledWidth;
            setLayoutParams(lp);
            // Translation is added after scaling and only in this panned branch, where the layout
            // size has just been set to the scaled size.
            trans.postTranslate(transX, transY);
        } else if (zoom == 1.0f && unpannedSize != null) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = unpannedSize.height;
            lp.width = unpannedSize.width;
            setLayoutParams(lp);
            unpannedSize = null;
        }
        setTransform(trans);
        invalidate();
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture and can deliver scroll and
     * tap callbacks.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Multi-finger scrolls are left to the scale detector.
            if (e2.getPointerCount() != 1) return false;
            if (zoom > 1) {
                // distanceX/Y is the previous position minus the current one, so it is subtracted
                // to make the content follow the finger.
                panTo(pan.x - distanceX, pan.y - distanceY);
                return true;
            }
            if (zoom == 1.0f && ptzListener != null) {
                // Direction is measured from the gesture's first event to the current one. A
                // change of direction sends a stop and then a new start; repeats of the same
                // direction send nothing.
                int direction = getSwipeDirection(e1, e2);
                if (ptzDirection == -1) {
                    ptzDirection = direction;
                    ptzListener.onPtzStart(ptzDirection);
                } else if (direction != ptzDirection) {
                    ptzDirection = direction;
                    ptzListener.onPtzStop();
                    ptzListener.onPtzStart(ptzDirection);
                }
            }
            // Returning false here lets onTouchEvent also pass the event to the scale detector.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        /**
         * Called only once a tap is known not to be part of a double tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (zoomListener != null) {
                zoomListener.onZoomToolbar(false);
            }

            return super.onSingleTapConfirmed(e);
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float startZoom = 1.f;
        private PointF focusChange = new PointF(); // Amount the focus point moved

        public boolean onScale(ScaleGestureDetector d) {
            // onScale returns false, so the detector does not reset its baseline and
            // getScaleFactor stays relative to the pinch start; that matches multiplying
            // startZoom. With startZoom 3 and factor 2, the result of 6 is clamped to maxZoom 4.
            float newZoom = startZoom * d.getScaleFactor();
            newZoom = Math.max(minZoom, Math.min(newZoom, maxZoom));
            if (newZoom != zoom) {
                PointF newFocus = new PointF(d.getFocusX() - focusChange.x, d.getFocusY() - focusChange.y);
                // The focus is measured from the view centre, and pinchCenter is the content point
                // under the fingers at the old zoom. newPan keeps that point under the fingers:
                // focus 100 px right of centre, pan 0, zoom from 1 to 2 gives newPan.x = 100 - 200
                // = -100, which is then clamped.
                PointF pinchCenter = new PointF((newFocus.x - pan.x) / zoom, (newFocus.y - pan.y) / zoom);
                PointF newPan = new PointF(newFocus.x - pinchCenter.x * newZoom, newFocus.y - pinchCenter.y * newZoom); // New pan position
                setZoomAndPanCoords(newZoom, newPan.x, newPan.y);
                if (zoomListener != null)
                    zoomListener.onZoomScale(newZoom);
            }
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector d) {
            scaling = true;
            startZoom = zoom;
            // Centre offset subtracted from each focus point in onScale, making it relative to the
            // view centre.
            focusChange.x = getWidth() / 2;
            focusChange.y = getHeight() / 2;
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }

    private void init(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }
}
