/*
 * Stand-in for the BannerViewPager library (re-packaged as com.zaldefen.bannerview), which no
 * reachable registry serves: pages from an adapter in a ViewPager2 with a row of indicator
 * sliders over them; another pager can drive the indicator through the onPage* methods. Only the
 * members the app uses.
 */
package com.zaldefen.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    /** Indicator styles: round dots, or rounded bars of the slider widths. */
    public static final int STYLE_CIRCLE = 0;
    /** Slide modes: the checked slider jumps on selection, or follows the scroll. */
    public static final int SLIDE_NORMAL = 0;
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private int scrollDuration = 500;
    private boolean autoPlay = true;
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                // Going from the last page to the first scrolls back across every page; the
                // library, which loops endlessly by default, would scroll on forward instead.
                setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                BannerViewPager.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                BannerViewPager.this.onPageSelected(position);
            }
        });
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Shows the data's pages (the adapter must be set), starting at the first. */
    public void create(List<T> data) {
        adapter.setData(data);
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        indicator.pageSize = data == null ? 0 : data.size();
        indicator.current = Math.min(indicator.current, Math.max(0, indicator.pageSize - 1));
        indicator.requestLayout();
        indicator.invalidate();
        if (autoPlay) {
            startLoop();
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** Moves to the page, the move taking the scroll duration. */
    public void setCurrentItem(int item) {
        int width = viewPager.getWidth();
        int from = viewPager.getCurrentItem();
        // When the pager has no width yet, is already being dragged, or cannot begin a fake drag,
        // the page jumps without animation; the library's setCurrentItem scrolls smoothly instead.
        if (width == 0 || from == item || viewPager.isFakeDragging() || !viewPager.beginFakeDrag()) {
            viewPager.setCurrentItem(item, false);
            return;
        }
        float total = (item - from) * (float) width;
        long start = android.os.SystemClock.uptimeMillis();
        float[] dragged = {0};
        handler.post(new Runnable() {
            @Override
            public void run() {
                float fraction = Math.min(1f, (android.os.SystemClock.uptimeMillis() - start) / (float) Math.max(1, scrollDuration));
                float step = total * fraction - dragged[0];
                dragged[0] += step;
                viewPager.fakeDragBy(-step);
                if (fraction < 1f) {
                    handler.postDelayed(this, 16);
                } else {
                    viewPager.endFakeDrag();
                }
            }
        });
    }

    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    /** Whether the pages turn by themselves every few seconds. */
    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            stopLoop();
        }
        return this;
    }

    /** Pauses the turning of pages while the lifecycle is stopped. */
    public BannerViewPager<T> registerLifecycleObserver(Lifecycle lifecycle) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                if (autoPlay) {
                    startLoop();
                }
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                stopLoop();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                stopLoop();
            }
        });
        return this;
    }

    private void startLoop() {
        if (!playing) {
            playing = true;
            handler.postDelayed(nextPage, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopLoop() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    /**
     * Auto-play stops on detach. The library also restarts it on reattach, but this stub does not,
     * so only create or a lifecycle resume starts it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        indicator.style = style;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        indicator.slideMode = slideMode;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        indicator.gap = gap;
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        indicator.normalWidth = normalWidth;
        indicator.checkedWidth = checkedWidth;
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
        return this;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.scrolled = position;
        indicator.offset = positionOffset;
        indicator.invalidate();
    }

    public void onPageSelected(int position) {
        indicator.current = position;
        indicator.invalidate();
    }

    /** The row of sliders, one a page; the checked one wider and in the checked colour. */
    private class Indicator extends View {
        int pageSize;
        int current;
        int scrolled;
        float offset;
        int style = STYLE_CIRCLE;
        int slideMode = SLIDE_NORMAL;
        int gap = dp(6);
        int normalWidth = dp(6);
        int checkedWidth = dp(6);
        int normalColor = 0xFFCCCCCC;
        int checkedColor = 0xFF1E88E5;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        Indicator(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = pageSize <= 0 ? 0 : (pageSize - 1) * (normalWidth + gap) + Math.max(normalWidth, checkedWidth);
            setMeasuredDimension(width, Math.max(normalWidth, checkedWidth) / (style == STYLE_CIRCLE ? 1 : 2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float height = getHeight();
            paint.setColor(normalColor);
            for (int i = 0; i < pageSize; i++) {
                drawSlider(canvas, i * (normalWidth + gap), normalWidth, height);
            }
            // The checked slider, where the selection is or, sliding, where the scroll has got to.
            float position = slideMode == SLIDE_NORMAL ? current : scrolled + offset;
            float left = position * (normalWidth + gap);
            paint.setColor(checkedColor);
            drawSlider(canvas, left, checkedWidth, height);
        }

        private void drawSlider(Canvas canvas, float left, float width, float height) {
            rect.set(left, 0, left + width, height);
            float radius = Math.min(width, height) / 2f;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
