/*
 * Drives an XBanner carousel from a local list of BannerItem entries. The XBanner must be supplied
 * through the constructor or setBanner before calling setData, refresh, setupBanner, clear or
 * getCurrentItem, because these use it without a null check; getCount and setBannerVisible
 * tolerate a missing banner. Items are either replaced at once with setData, or added one by one
 * with addItem and then pushed with refresh.
 */
package com.tg.app.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.xbanner.XBanner;
import com.tg.app.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import banner.BannerData;

/**
 * 轮播图帮助类
 * */
public class BannerHelper {

    /**
     * Local copy of the items; getImageUrl reads from it by position.
     */
    private List<BannerItem> imageList = new ArrayList<>();

    private XBanner banner;

    public BannerHelper() {
    }

    /**
     * Copies the given items into imageList and also hands the argument list itself to the banner;
     * auto play is switched on first.
     */
    public void setData(List<BannerItem> imageList) {
        banner.setAutoPlayAble(true);
        this.imageList.clear();
        this.imageList.addAll(imageList);
        banner.setBannerData(imageList);
    }

    public BannerHelper(XBanner banner) {
        this.banner = banner;
    }

    public void setBanner(XBanner banner) {
        this.banner = banner;
    }

    /**
     * Only appends locally; the banner shows the new item after refresh.
     */
    public void addItem(BannerItem item) {
        this.imageList.add(item);
        AppLogger.info("banner addData size = " + imageList.size());
    }

    public void refresh() {
        banner.setBannerData(imageList);
        banner.setAutoPlayAble(true);
    }

    /**
     * Returns "" for any position outside 0..size-1, for example -1 or size.
     */
    public String getImageUrl(int position) {
        if (position > -1 && position < imageList.size()) {
            return imageList.get(position).getImageUrl();
        }
        return "";
    }

    /**
     * Installs the adapter that loads each page's image, so it must run before items are shown.
     * The adapter casts the model to BannerItem and skips items whose URL is empty.
     */
    public void setupBanner(Context context) {
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
            }
        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerItem item = (BannerItem) model;
                if (item != null) {
                    String url = item.getImageUrl();
                    if (!StringUtil.isEmpty(url)) {
                        ImageLoader.loadImage(context, ((ImageView) view), url, false, false);
                    }
                }
            }
        });

        banner.setBannerPlaceholderImg(R.drawable.shape_dialog_playback_time, ImageView.ScaleType.CENTER_CROP);
    }

    public int getCount() {
        if (banner != null) {
            return banner.getRealCount();
        }
        return 0;
    }

    /**
     * Shows the banner only when asked to and it holds at least one real item; with no items it is
     * hidden even if visible is true.
     */
    public void setBannerVisible(boolean visible) {
        if (banner != null && banner.getRealCount() > 0) {
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);
            AppLogger.info("banner showBanner size = " + imageList.size());
        } else if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the local list, stops auto play and pushes the empty list, so the banner shows
     * nothing.
     */
    public void clear() {
        imageList.clear();
        banner.stopAutoPlay();
        banner.setBannerData(imageList);
    }

    public int getCurrentItem() {
        return banner.getBannerCurrentItem();
    }

    public static class BannerItem implements BannerData {
        private String imageUrl;
        private String title;

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
