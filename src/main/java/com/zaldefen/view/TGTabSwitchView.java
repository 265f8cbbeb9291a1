package com.zaldefen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.module.commonui.R;

/**
 * Two tabs over the live view's control pages: the first for page 0 (pan and tilt), the second
 * for the pages after it (its title set by setTabTitle, else the lamp's light). Tapping a tab turns the pager; turning
 * the pager marks the tab.
 */
public class TGTabSwitchView extends LinearLayout {
    public interface OnTabEventListener {
        void onPageSelected(int position);

        void onPageClick(int position);
    }

    private final TextView[] tabs = new TextView[2];
    private ViewPager viewPager;
    private OnTabEventListener listener;
    private int curPageIndex;

    public TGTabSwitchView(Context context) {
        this(context, null);
    }

    public TGTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int index = i;
            tab.setOnClickListener(v -> onTabClick(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
        tabs[0].setText(R.string.tab_ptz);
        tabs[1].setVisibility(GONE);
        mark(0);
    }

    public void setTabEventListener(OnTabEventListener listener) {
        this.listener = listener;
    }

    /** The second tab's title; the tab shows once it has one. */
    public void setTabTitle(String title, Context context) {
        tabs[1].setText(title);
        tabs[1].setVisibility(VISIBLE);
    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curPageIndex = position;
                mark(Math.min(position, 1));
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
        curPageIndex = viewPager.getCurrentItem();
        mark(Math.min(curPageIndex, 1));
        // pages after the first with no title given are the lamp's light page (its fragment sets none)
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1 && tabs[1].getText().length() == 0) {
            setTabTitle(getContext().getString(R.string.txt_light), getContext());
        }
    }

    private void onTabClick(int index) {
        if (viewPager != null && viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
        if (listener != null) {
            listener.onPageClick(index);
        }
    }

    private void mark(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#777777"));
        }
    }
}
