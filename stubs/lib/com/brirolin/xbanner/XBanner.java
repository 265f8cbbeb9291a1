/*
 * Pages are built by a ViewPager adapter from the item list, one ImageView each, and because the
 * adapter reports every page as gone, setBannerData and loadImage make all pages rebuild and
 * reload through the caller's loader. Auto-play reposts itself every five seconds, wrapping from
 * the last page to the first, and is scheduled only while enabled with two or more items; new data
 * restarts the wait, while disabling or detaching cancels it. The placeholder shows only while the
 * list is empty.
 */
package com.brirolin.xbanner;

/*
 * Stand-in for the re-packaged XBanner banner library (not served): a paged view that shows one
 * page per item, filled through the loader callback the caller gives, with auto-play, a
 * placeholder while empty and item clicks. Only the members the app calls.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import banner.BannerData;

public class XBanner extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 5000;

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final List<Object> models = new ArrayList<>();
    private final ViewPager viewPager;
    private final ImageView placeholderView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener onItemClickListener;
    private XBannerAdapter bannerAdapter;
    private boolean autoPlayAble;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size(), true);
                handler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerPagerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeholderView = new ImageView(context);
        placeholderView.setVisibility(GONE);
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<? extends BannerData> data) {
        stopAutoPlay();
        models.clear();
        if (data != null) {
            models.addAll(data);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        placeholderView.setVisibility(models.isEmpty() && placeholderView.getDrawable() != null ? VISIBLE : GONE);
        startAutoPlay();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    private void startAutoPlay() {
        stopAutoPlay();
        if (autoPlayAble && models.size() > 1) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        this.bannerAdapter = adapter;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setBannerPlaceholderImg(int resId, ImageView.ScaleType scaleType) {
        placeholderView.setImageResource(resId);
        placeholderView.setScaleType(scaleType);
        placeholderView.setVisibility(models.isEmpty() ? VISIBLE : GONE);
    }

    public int getRealCount() {
        return models.size();
    }

    public int getBannerCurrentItem() {
        return models.isEmpty() ? -1 : viewPager.getCurrentItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object model = models.get(position);
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(XBanner.this, model, v, position);
                }
            });
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, page, position);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
