/*
 * Stand-in for the BannerViewPager library's sample adapter (re-packaged as
 * com.zaldefen.bannerview), which no reachable registry serves: each page is a plain rounded card
 * (the banner's indicator, which another pager may drive, tells the pages apart). Only the
 * members the app uses.
 */
package com.zaldefen.bannerview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class ViewBindingSampleAdapter extends BaseBannerAdapter<Integer> {
    private final int roundCorner;

    public ViewBindingSampleAdapter(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    @Override
    protected View createView(@NonNull ViewGroup parent) {
        View page = new View(parent.getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF90A4AE"));
        background.setCornerRadius(roundCorner);
        page.setBackground(background);
        return page;
    }

    @Override
    protected void bindData(@NonNull View page, Integer item, int position, int pageSize) {
    }
}
