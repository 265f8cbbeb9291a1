/*
 * Draws a vertical 24-hour ruler that the user drags, flings or pinches to pick a second of the
 * day, with time spans drawn as bars on a track beside it. The position is kept both as timeOffset
 * (seconds back from 24:00) and as currentDistance (pixels scrolled), and the time at timeOffset
 * always sits at y = marginTop. Touch and fling change currentDistance, and dispatchTimeChange
 * converts it back to timeOffset and reports it through TimeChangeListener. Pinching changes
 * scale, and getScaleIndex maps that scale to an index into three parallel tables that set tick
 * and label spacing. setCurrentTime and scrollToTime go the other way, from a time to a distance.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.DateUtils;
import com.tg.appcommon.android.AppLogger;

import java.util.List;

public class TimeRuleView extends View {
    private static final String TAG = "TimeRuleView";
    public static final String TIME_SET_FROM_AUTO = "time_set_from_auto";
    public static final String TIME_SET_FROM_MANUAL = "time_set_from_manual";
    private static final String TYPE_BODY = "body";
    private static final String TYPE_SOUND = "sound";
    private static final String TYPE_MOTION = "motion";
    private static final String TYPE_OTHER = "other";

    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    /**
     * Added to the offset worked out from the distance in dispatchTimeChange; nothing in this
     * class sets it to anything but 0.
     */
    private int startOffset = 0;
    private boolean isScrolling;
    private boolean isScaling;
    private int touchStartY;
    private int lastY;
    /**
     * Seconds counted back from the end of the day, so the reported time is SECONDS_PER_DAY minus
     * this value, and 0 means 24:00.
     */
    @IntRange(from = 0, to = SECONDS_PER_DAY)
    private volatile int timeOffset;
    /**
     * Starts as auto and becomes manual when a drag or fling is released; only setCurTimeFrom
     * changes it, and isTimeSetFromAuto reads it.
     */
    private volatile String timeSetFrom = TIME_SET_FROM_AUTO;
    private int viewWidth;
    private int viewHeight;
    private int marginTop;
    private List<TimePart> timeParts;
    private TextPaint textPaint;
    private Paint tickPaint;
    private Paint basePaint;
    private TextPaint hintTextPaint;
    /**
     * Half the width of a five-character label, used to centre every tick label horizontally.
     */
    private final float timeTextHalfWidth;

    @ColorInt
    private int backgroundColor;
    @ColorInt
    private int gradationColor;
    @ColorInt
    private int defaultGradationColor;
    @ColorInt
    private int partColor;
    @ColorInt
    private int landscapePartColor;
    @ColorInt
    private int defaultPartColor;
    @ColorInt
    private int gradationTextColor;
    @ColorInt
    private int defaultGradationTextColor;

    /*默认样式*/
    private float gradationWidth;
    private float secondLen;
    private float minuteLen;
    private float hourLen;
    private float partHeight;
    private float partLeft;
    /**
     * Half the font height (ascent magnitude plus descent, divided by 2); drawScale adds half of
     * it again to each label's baseline.
     */
    private final float textBaselineOffsetValue;
    private float gradationTextSize;
    
    /**
     * The colour used for typed time parts right now; setColorMode switches it between
     * indicatorLineColor and landscapeIndicatorLineColor.
     */
    private int indicatorColor;
    private int indicatorLineColor;
    private int landscapeIndicatorLineColor;
    @ColorInt
    private int landscapeGradationTextColor;
    @ColorInt
    private int landscapeGradationColor;

   
    private Context context;
    private boolean isFlinging = false;
    private VelocityTracker velocityTracker;
    private boolean shouldNotify = false;
    private Scroller scroller;
    private ScaleGestureDetector scaleDetector;
    private TimeChangeListener onTimeChangedListener;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public TimeRuleView(Context context) {
        this(context, null);
    }

    public TimeRuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttributes must run first, because initPaints reads partHeight, gradationColor,
        // gradationTextSize and gradationTextColor, and the two final text measurements need
        // textPaint.
        initAttributes(context, attrs);
        initPaints(context);
        initScaleDetector(context);
        timeTextHalfWidth = textPaint.measureText("00:00") * 0.5f;
        textBaselineOffsetValue = (-textPaint.ascent() + textPaint.descent()) / 2f;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        //触摸距离阈值
        touchSlop = configuration.getScaledTouchSlop();
        //最小滑动速度
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        //最大滑动速度
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Field initializers have already set minorStep and pixelsPerStep for scale 1.0, so the
        // timeOffset taken from the attributes can be turned into a starting distance here.
        updateDistanceFromTime();
    }

    private void updateDistanceFromTime() {
        // pixelsPerStep / minorStep is pixels per second, so the distance is timeOffset times
        // scale times pixelsPerSecond.
        currentDistance = (float) timeOffset / minorStep * pixelsPerStep;
    }

    private void initScaleDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // scaleLevels is sorted in descending order, so the first entry is the largest
                // zoom and the last is the smallest.
                float scaleMax = scaleLevels[0];
                final float scaleMin = scaleLevels[scaleLevels.length - 1];
                AppLogger.log("onScale:mScale" + scaleMin + ", maxScale = " + scaleMax + ", scaleFactor= " + scaleFactor);
                // Once the scale is at a limit, pinching further that way is ignored, so the scale
                // is not pushed past the bound and clamped back on every event.
                if (scaleFactor > 1 && scale >= scaleMax) {
                    return true;
                } else if (scaleFactor < 1 && scale <= scaleMin) {
                    return true;
                } else {
                    scale *= scaleFactor;
                }
                scale = Math.max(scaleMin, Math.min(scaleMax, scale));

                scaleIndex = getScaleIndex(scale);
                minorStep = MINOR_STEPS[scaleIndex];
                // Example: at scale 1.0 the index is 4, minorStep is 60 and pixelsPerStep is 60 *
                // pixelsPerSecond, which is 12dp per minute.
                pixelsPerStep = scale * pixelsPerSecond * minorStep;

                // The distance is rebuilt from timeOffset, not scaled, so the time under the
                // marginTop line stays put while the zoom changes.
                currentDistance = (float) timeOffset / minorStep * pixelsPerStep;

                // 86400 is divisible by every minorStep (10, 60, 300, 900), so the integer
                // division is exact and this is the full day's length in pixels.
                float maxDistance = SECONDS_PER_DAY / minorStep * pixelsPerStep;
                AppLogger.log("onScale:mCurrentDistance" + currentDistance);
                currentDistance = Math.min(maxDistance, Math.max(0, currentDistance));
                AppLogger.log("onScale:mScale" + scale + ", mCurrentDistance = " + currentDistance + ","
                        + " maxDistance = " + maxDistance);

                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isScaling = true;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isScaling = false;
            }
        });
    }

    private int spToPx(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * @param scale 计算当前刻度尺
     * @return 其处于数组的索引
     */
    private int getScaleIndex(float scale) {
        // Binary search for the index i where scaleLevels[i] <= scale < scaleLevels[i - 1]. For
        // example, 1.0 visits indexes 6, 3, 5 and 4, then stops at 4 (0.8 <= 1.0 < 1.5). The loop
        // stops at index 0 for any scale at or above 3.6, and ends at 13 for the minimum of 0.015.
        int start = 0, end = scaleLevels.length - 1;
        int index = (start + end) >> 1;
        while (start < end && index != 0) {
            if (scale >= scaleLevels[index] && scale < scaleLevels[index - 1]) {
                break;
            } else {
                if (scale >= scaleLevels[index - 1]) {
                    end = index;
                } else {
                    start = index + 1;
                }
                index = (start + end) >> 1;
            }
        }
        return index;
    }

    private void initPaints(Context context) {
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The track's stroke width is partHeight, so along this vertical line partHeight acts as
        // the bar width.
        basePaint.setStrokeWidth(partHeight);
        basePaint.setColor(gradationColor);
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(gradationTextSize);
        textPaint.setColor(gradationTextColor);

        hintTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintTextPaint.setTextSize(spToPx(14f));
        hintTextPaint.setTextAlign(Paint.Align.CENTER);
        hintTextPaint.setColor(Color.WHITE);

        scroller = new Scroller(context);
        
        // Distance from the top to the reading line where the current time sits; onMeasure reads
        // it again.
        marginTop = context.getResources().getDimensionPixelOffset(R.dimen.time_rule_margin_top);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeRuleView);
        backgroundColor = ta.getColor(R.styleable.TimeRuleView_bgColor, Color.parseColor("#EEEEEE"));
        gradationColor = ta.getColor(R.styleable.TimeRuleView_gradationColor, Color.parseColor("#BAD3EC"));
        defaultGradationColor = gradationColor;
        landscapeGradationColor = ta.getColor(R.styleable.TimeRuleView_landscapeGradationColor, Color.parseColor("#0D0E10"));
        partHeight = ta.getDimension(R.styleable.TimeRuleView_trv_partHeight, dpToPx(20));
        partLeft = ta.getDimension(R.styleable.TimeRuleView_trv_partLeft, dpToPx(50));
        partColor = ta.getColor(R.styleable.TimeRuleView_trv_partColor, Color.parseColor("#5C6268"));
        defaultPartColor = partColor;
        landscapePartColor = ta.getColor(R.styleable.TimeRuleView_trv_landscapePartColor, Color.parseColor("#0D2F4C"));
        gradationWidth = ta.getDimension(R.styleable.TimeRuleView_trv_gradationWidth, 2);
        secondLen = ta.getDimension(R.styleable.TimeRuleView_trv_secondLen, dpToPx(3));
        minuteLen = ta.getDimension(R.styleable.TimeRuleView_trv_minuteLen, dpToPx(5));
        hourLen = ta.getDimension(R.styleable.TimeRuleView_trv_hourLen, dpToPx(10));
        defaultGradationTextColor = ta.getColor(R.styleable.TimeRuleView_trv_gradationTextColor, Color.GRAY);
        landscapeGradationTextColor = ta.getColor(R.styleable.TimeRuleView_trv_landscapeGradationTextColor, Color.GRAY);
        gradationTextColor = defaultGradationTextColor;
        gradationTextSize = ta.getDimension(R.styleable.TimeRuleView_trv_gradationTextSize, spToPx(12));
        timeOffset = ta.getInt(R.styleable.TimeRuleView_trv_currentTime, 0);
        indicatorColor = indicatorLineColor = ta.getColor(R.styleable.TimeRuleView_indicatorLineColor, Color.parseColor("#FE753E"));
        landscapeIndicatorLineColor = ta.getColor(R.styleable.TimeRuleView_landscapeIndicatorLineColor, Color.parseColor("#2D9CFC"));
        ta.recycle();
    }


    /**
     * Ticks run from 86400 at the top down to 0, one every minorStep seconds and pixelsPerStep
     * pixels apart. Time i lands at marginTop - currentDistance + (86400 - i) seconds' worth of
     * pixels, because the partHeight translation cancels the subtraction in totalHeight.
     */
    private void drawScale(Canvas canvas) {
        canvas.save();
        canvas.translate(0, partHeight);
        tickPaint.setColor(gradationColor);
        textPaint.setColor(gradationTextColor);
        tickPaint.setStrokeWidth(gradationWidth);

        float totalHeight = marginTop - currentDistance - partHeight;
        float currentY = totalHeight;
        float lineLeft = partLeft - 10;
        int largerStep = LABEL_STEPS[scaleIndex];
        for (int i = SECONDS_PER_DAY; i >= 0; i -= minorStep, currentY += pixelsPerStep) {
            // Hour ticks are longest, then minute ticks, then the rest. Every entry in MINOR_STEPS
            // divides 60, so minute and hour marks always fall on a step.
            float startX = lineLeft - (i % 3600 == 0 ? hourLen : i % 60 == 0 ? minuteLen : secondLen);
            canvas.drawLine(startX, currentY, lineLeft, currentY, tickPaint);
            // Each LABEL_STEPS entry is a multiple of its MINOR_STEPS entry. For example, at index
            // 4 there is a tick every 60 s and a label every 300 s.
            if (i % largerStep == 0) {
                // The label is centred on (partLeft - hourLen) / 2, in the gap left of the longest
                // ticks.
                canvas.drawText(DateUtils.formatSecondsToShortTime(i), (partLeft - hourLen) / 2 - timeTextHalfWidth
                        , currentY + textBaselineOffsetValue / 2, textPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Pixels the ruler has scrolled: 0 puts 24:00 on the reading line, and the full-day length
     * puts 00:00 there.
     */
    private float currentDistance;


    /**
     * The scroller can also be running from setCurrentTime; in that case it is only stopped, and a
     * final time is reported only if a fling was in progress.
     */
    private void stopFling() {
        if (scroller.isFinished()) {
            return;
        }
        scroller.forceFinished(true);
        if (isFlinging) {
            isFlinging = false;
            currentDistance = scroller.getCurrY();
            dispatchTimeChange(true);
        }
    }


    /**
     * The framework calls this while drawing, and the dispatchTimeChange call below invalidates
     * the view, which brings the next call. So a fling keeps advancing only while a listener that
     * allows adjustment is set.
     */
    @Override
    public void computeScroll() {
        AppLogger.log("computeScroll : ");
        if (isFlinging) {
            if (scroller.computeScrollOffset()) {
                AppLogger.log("computeScroll : , mScroller.isFinished() = "+scroller.isFinished());
                currentDistance = scroller.getCurrY();
                boolean finished = scroller.isFinished();
                isFlinging = !finished;
                // Frames in the middle of a fling report onTimeChanging, and the frame where the
                // scroller finishes reports onTimeChanged.
                dispatchTimeChange(finished);
            }
        }
    }

    /**
     * Does nothing unless the listener is set and allows adjustment; otherwise timeOffset and the
     * display are not updated.
     */
    private void dispatchTimeChange(boolean isChanged) {
        AppLogger.log("isChanged isChanged "+isChanged);
        if (onTimeChangedListener != null && onTimeChangedListener.isTimeAdjustable()) {
            float maxDistance = SECONDS_PER_DAY / minorStep * pixelsPerStep;
            currentDistance = Math.min(maxDistance, Math.max(0, currentDistance));
            // Example: if 12dp is 24 px, then at scale 1 pixelsPerStep is 24. A distance of 240
            // gives 240 / 24 * 60 = 600 s, so the reported time is 85800 (23:50). The cast to int
            // truncates any fraction.
            timeOffset = startOffset + (int) (currentDistance / pixelsPerStep * minorStep);
            int currentTime = SECONDS_PER_DAY - timeOffset;
            AppLogger.log("PlayBackFragment computeTime " + currentTime + " " + (isChanged
                    ? "isChanged" : ""));
            if (onTimeChangedListener != null) {
                if (isChanged) {
                    onTimeChangedListener.onTimeChanged(currentTime);
                    
                } else {
                    onTimeChangedListener.onTimeChanging(currentTime);
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Drawing order matters: background first, then ticks and labels, then the track and
            // bars over them.
            canvas.drawColor(backgroundColor);
            drawScale(canvas);
            drawTimeParts(canvas);
        } catch (Throwable e) {

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        // With a wrap-content style width the view takes 60dp; the height is always the size the
        // parent offers.
        if (modeWidth == MeasureSpec.AT_MOST) {
            viewWidth = dpToPx(60);
        }

        marginTop = context.getResources().getDimensionPixelOffset(R.dimen.time_rule_margin_top);
        setMeasuredDimension(viewWidth, viewHeight);
    }


    private void drawTimeParts(Canvas canvas) {
        tickPaint.setColor(partColor);
        tickPaint.setStrokeWidth(partHeight);
        // Despite its name, this is pixels per second at the current scale.
        float miniPerStep = pixelsPerStep / minorStep;

        canvas.drawLine(partLeft, 0, partLeft, viewHeight, basePaint);
        if (timeParts != null && timeParts.size() > 0) {
            // The index check and catch skip an entry if the list shrinks during the loop.
            for (int i = timeParts.size() - 1; i >= 0; i--) {
                TimePart part = null;
                if (i >= 0 && i < timeParts.size()) {
                    try {
                        part = timeParts.get(i);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }

                if (part == null) {
                    continue;
                }
                // Any non-empty type, known or not, gets indicatorColor; a null or empty type gets
                // partColor.
                if (TextUtils.equals(part.type, TYPE_BODY)) {
                    tickPaint.setColor(indicatorColor);
                } else if (TextUtils.equals(part.type, TYPE_SOUND)) {
                    tickPaint.setColor(indicatorColor);
                } else if (TextUtils.equals(part.type, TYPE_MOTION)) {
                    tickPaint.setColor(indicatorColor);
                } else if (TextUtils.equals(part.type, TYPE_OTHER)) {
                    tickPaint.setColor(indicatorColor);
                } else if (!TextUtils.isEmpty(part.type)) {
                    tickPaint.setColor(indicatorColor);
                } else {
                    tickPaint.setColor(partColor);
                }
                
                if (timeParts.get(i) != null) {
                    // Bars use the same time-to-y mapping as the ticks, so a part from startTime
                    // to endTime (seconds of the day) covers exactly those ticks.
                    canvas.drawLine(partLeft, marginTop - currentDistance + (SECONDS_PER_DAY - timeParts.get(i).startTime)
                            * miniPerStep, partLeft, marginTop - currentDistance + (SECONDS_PER_DAY - timeParts.get(i).endTime) * miniPerStep, tickPaint);
                }
            }

        }

    }

   

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A listener that says the time is not adjustable makes the view consume and ignore every
        // touch.
        if (onTimeChangedListener != null && !onTimeChangedListener.isTimeAdjustable()) {
            return true;
        }

        final int index = event.getActionIndex();
        final int action = event.getActionMasked();
        final int y = (int) event.getY();

        // Only multi-pointer events reach the scale detector, so single-finger drags never zoom.
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
        }
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                AppLogger.log("ACTION_DOWN:" + scroller.isFinished() + ", mIsFlinging:" + isFlinging);
                isScrolling = false;
                touchStartY = y;
                // Touching during a fling stops it and reports the time it reached.
                stopFling();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                AppLogger.log("ACTION_POINTER_DOWN:" + scroller.isFinished() + ", mIsFlinging:" + isFlinging);
                isScaling = true;
                isScrolling = false;
                // A second finger ends dragging and stops further fling frames from being applied;
                // the scroller itself is not stopped.
                isFlinging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                isScaling = false;
                // Picks the other of the first two pointers as the new drag origin.
                touchStartY = (int) event.getY(index == 0 ? 1 : 0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                AppLogger.log("ACTION_MOVE isScaling" + isScaling);
                if (!isScaling) {
                    // Measured from the previous event, so once the slop is passed the ruler moves
                    // only by new motion and does not jump by the slop distance.
                    final int deltaY = y - lastY;
                    if (!isScrolling) {
                        final int dy = y - touchStartY;
                        if (Math.abs(dy) <= touchSlop) {
                            break;
                        }
                        isScrolling = true;
                    }

                    // Dragging down lowers the distance, which moves the ruler content with the
                    // finger toward later times.
                    currentDistance -= deltaY;
                    AppLogger.log("ACTION_UP AmInitialY - y" + (touchStartY - y) + ", dy = " + deltaY);
                    if (touchStartY - y != 0) {
                        dispatchTimeChange(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                AppLogger.log("ACTION_UP ACTION_UP isScaling" + isScaling);
                // Releases that were part of a pinch, never passed the slop, or ended where they
                // began do not report a time.
                if (isScaling || !isScrolling || touchStartY - y == 0) {
                    break;
                }
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vy = (int) velocityTracker.getYVelocity();
                int maxDistance = (int) (SECONDS_PER_DAY / minorStep * pixelsPerStep);
                float modifyDistance = Math.min((float) maxDistance, Math.max(0, currentDistance));
                // Remaining pixels between the clamped distance and the 00:00 end.
                float dy = Math.abs(maxDistance - modifyDistance);
                AppLogger.log("MIN_VELOCITY" + minFlingVelocity + ", MAX_VELOCITY = " + maxFlingVelocity + ", distance = " + Math.abs(maxDistance - currentDistance) + ", modifyDistance =" + modifyDistance);
                // A slow release, or one close to the 00:00 end, settles right away and reports
                // the final time. Otherwise the code flings.
                if (Math.abs(vy) < minFlingVelocity || dy < minFlingVelocity) {
                    isFlinging = false;
                    setCurTimeFrom(TIME_SET_FROM_MANUAL);
                    dispatchTimeChange(true);
                } else {
                    isFlinging = true;
                    setCurTimeFrom(TIME_SET_FROM_MANUAL);
                    AppLogger.log("maxDistance：" + maxDistance + ", yVelocity = " + vy + ", mCurrentDistance = " + currentDistance);
                    // The velocity is negated because an upward swipe (negative vy) must grow the
                    // distance, moving toward earlier times, as in a drag. The fling is bounded to
                    // 0..maxDistance.
                    scroller.fling(0, (int) currentDistance, 0, -vy, 0, 0,
                            0, maxDistance);
                    invalidate();
                }
                break;
            }
        }
        lastY = y;
        return true;
    }

   
    

   
   

    /**
     * Start at index 4, which matches the starting scale of 1.0 (0.8 <= 1.0 < 1.5).
     */
    private int scaleIndex = 4;
    /**
     * Zoom levels in descending order; index i covers scales from scaleLevels[i] up to, not
     * including, scaleLevels[i - 1]. This table, MINOR_STEPS and LABEL_STEPS each have 14 entries
     * and are read with the same index.
     */
    private float[] scaleLevels = {
            6.0f,
            3.6f,
            1.8f,
            1.5f,
            0.8f,
            0.4f,
            0.25f,
            0.125f,
            0.07f,
            0.04f,
            0.03f,
            0.025f,
            0.02f,
            0.015f
    };

    private float scale = 1.0f;
    /**
     * 12dp per minute at scale 1, read after the superclass constructor, so the resources are
     * available.
     */
    private final float pixelsPerSecond = dpToPx(12) / 60f;


    private float pixelsPerStep = pixelsPerSecond * 60;
    /**
     * Seconds between ticks for each scale index; each divides 86400 and 60.
     */
    private static int[] MINOR_STEPS = {10, 10, 10, 10, 60, 60, 300, 300, 900, 900, 900, 900, 900, 900};
    private static int[] LABEL_STEPS = {60, 60, 120, 240, 300, 600, 1 * 60 * 20,//20分钟
            30 * 60,//30分钟
            60 * 60,//1小时
            60 * 60 * 2,
            60 * 60 * 3,
            60 * 60 * 4,
            60 * 60 * 5,
            60 * 60 * 6
    };
    private int minorStep = MINOR_STEPS[scaleIndex];
    
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public void setTimePartList(List<TimePart> timePartList) {
        timeParts = timePartList;
        postInvalidate();
    }

    /**
     * Any value other than landscape selects the default colours. Nothing is invalidated here, so
     * the new colours appear on the next redraw, and drawScale and drawTimeParts reset tickPaint's
     * colour themselves.
     */
    public void setColorMode(int colorMode) {
        if (colorMode == Configuration.ORIENTATION_LANDSCAPE) {
             
             gradationColor = landscapeGradationColor;
             partColor = landscapePartColor;
             indicatorColor = landscapeIndicatorLineColor;
             gradationTextColor = landscapeGradationTextColor;
        }else{
            indicatorColor = indicatorLineColor;
            gradationColor = defaultGradationColor;
            partColor = defaultPartColor;
            gradationTextColor = defaultGradationTextColor;
        }
        tickPaint.setColor(gradationColor);
        basePaint.setColor(gradationColor);
        tickPaint.setColor(partColor);

    }


    /**
     * startTime and endTime are seconds of the day, on the same 0 to 86400 scale the ruler draws.
     */
    public static class TimePart {
        public int startTime;
        public int endTime;
        public String label;
        public String type;

        @Override
        public boolean equals(Object obj) {
            TimePart timePart = (TimePart) obj;
            // Two parts are equal when their start and end match; label and type are not compared.
            return timePart != null && endTime == timePart.endTime && startTime == timePart.startTime;
        }
    }

    public void setCurrentTime(@IntRange(from = 0, to = SECONDS_PER_DAY) int time, boolean isChanged) {
        timeOffset = SECONDS_PER_DAY - time;
        // Example: time 85800 gives timeOffset 600, and at 24 px per 60 s the distance is 240.
        float newCurrentDistance = pixelsPerStep / minorStep * timeOffset;
        final int deltaY = (int) (newCurrentDistance - currentDistance);
        if (scroller.isFinished()) {
            scroller.startScroll(scroller.getCurrX(), (int) currentDistance, 0, deltaY);
        }
        // The view jumps straight to the new distance; computeScroll moves currentDistance only
        // while isFlinging is set.
        currentDistance = newCurrentDistance;
        shouldNotify = isChanged;
        postInvalidate();
        if (shouldNotify) {
            shouldNotify = false;
            // dispatchTimeChange clamps the distance and works timeOffset out again from it before
            // calling onTimeChanged, and only when the listener allows adjustment.
            dispatchTimeChange(true);
        }
    }

    /**
     * Unlike setCurrentTime, this leaves the scroller alone and passes the given time to
     * onTimeChanged as is, without clamping or working it back out from the distance.
     */
    public void scrollToTime(@IntRange(from = 0, to = SECONDS_PER_DAY) int time) {
        timeOffset = SECONDS_PER_DAY - time;
        currentDistance = pixelsPerStep / minorStep * timeOffset;
        postInvalidate();
        if (onTimeChangedListener != null && onTimeChangedListener.isTimeAdjustable()) {
            AppLogger.log("scrolltoTime = " +  time);
            onTimeChangedListener.onTimeChanged(time);
        }
    }

    public int getCurrentTime() {
        // After a drag this is current only if dispatchTimeChange ran, which needs a listener that
        // allows adjustment.
        return SECONDS_PER_DAY - timeOffset;
    }

    public void setCurTimeFrom(String timeFrom) {
        timeSetFrom = timeFrom;
    }

    public void setOnTimeChangedListener(TimeChangeListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }
    
    public boolean isTimeSetFromAuto() {
        return TIME_SET_FROM_AUTO.equals(timeSetFrom);
    }

    private int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    public interface TimeChangeListener {
       
        void onTimeChanging(int time);//手机滑动时事件


        void onTimeChanged(int time);//滑动完成后或跳转到指定时间时的事件


        /**
         * Gates all touch handling and every callback; when it returns false, drags are ignored
         * and no time is reported.
         */
        boolean isTimeAdjustable();
    }
}
