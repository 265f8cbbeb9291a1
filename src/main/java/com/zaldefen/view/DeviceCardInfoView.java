/*
 * Builds a horizontal row of two tags in code, each a small icon followed by a short text, and
 * lets the card set their icons, texts, colours and visibility. The row sits inside this layout.
 * The first tag shows, and the second stays hidden until shouldShowSecondTag(true). The getters
 * hand out the inner views for any styling the setters do not cover.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * The service tags of a device card: up to two, each an icon and a word (cloud video, 4G, AI).
 */
public class DeviceCardInfoView extends LinearLayout {
    /**
     * The inner row that holds both tags. tag() adds to it, so it must exist before either tag is
     * built, as the constructor's order ensures.
     */
    private final LinearLayout linearLayout;
    private final LinearLayout firstTag;
    private final LinearLayout secondTag;
    private final ImageView ivFirst;
    private final ImageView ivSecond;
    private final TextView tvFirst;
    private final TextView tvSecond;

    public DeviceCardInfoView(Context context) {
        this(context, null);
    }

    public DeviceCardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ivFirst = new ImageView(context);
        tvFirst = new TextView(context);
        firstTag = tag(context, ivFirst, tvFirst);
        ivSecond = new ImageView(context);
        tvSecond = new TextView(context);
        secondTag = tag(context, ivSecond, tvSecond);
        // Hidden at first, so a card that sets only the first tag shows just that one.
        secondTag.setVisibility(GONE);
    }

    /**
     * Builds one tag: a 14dp square icon, then 11sp text after a 3dp gap, with 10dp of right
     * padding to space it from the next tag. The tag is appended to the row at once, so the order
     * of calls fixes the order of the tags.
     */
    private LinearLayout tag(Context context, ImageView icon, TextView text) {
        int size = dp(14);
        LinearLayout tag = new LinearLayout(context);
        tag.setOrientation(HORIZONTAL);
        tag.setGravity(Gravity.CENTER_VERTICAL);
        tag.setPadding(0, 0, dp(10), 0);
        tag.addView(icon, new LayoutParams(size, size));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setPadding(dp(3), 0, 0, 0);
        tag.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tag;
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen's density, and the cast cuts off any fraction: at
        // density 2.5, 14dp gives 35 px and 3dp gives 7 px (7.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setFirstText(@StringRes int resId) {
        tvFirst.setText(resId);
    }

    public void setSecondText(@StringRes int resId) {
        tvSecond.setText(resId);
    }

    public void setSecondText(CharSequence text) {
        tvSecond.setText(text);
    }

    public void setFirstImageIcon(@DrawableRes int resId) {
        ivFirst.setImageResource(resId);
    }

    public void setSecondImageIcon(@DrawableRes int resId) {
        ivSecond.setImageResource(resId);
    }

    /**
     * Colours both texts at once; the two methods below colour only one each.
     */
    public void setTextColor(int color) {
        tvFirst.setTextColor(color);
        tvSecond.setTextColor(color);
    }

    public void setFirstTextColor(int color) {
        tvFirst.setTextColor(color);
    }

    public void setSecondTextColor(int color) {
        tvSecond.setTextColor(color);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden tag takes no room and the other tag moves into its
     * place at the start of the row.
     */
    public void shouldShowFirstTag(boolean show) {
        firstTag.setVisibility(show ? VISIBLE : GONE);
    }

    public void shouldShowSecondTag(boolean show) {
        secondTag.setVisibility(show ? VISIBLE : GONE);
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public LinearLayout getFirstTag() {
        return firstTag;
    }

    public LinearLayout getSecondTag() {
        return secondTag;
    }

    public ImageView getIvFirst() {
        return ivFirst;
    }

    public ImageView getIvSecond() {
        return ivSecond;
    }

    public TextView getTvFirst() {
        return tvFirst;
    }

    public TextView getTvSecond() {
        return tvSecond;
    }
}
