/*
 * Builds a horizontal card in code: an icon, a vertical title-and-description column, and a state
 * badge, padded 12 dp all round. Each setter writes to one child view. setServiceStatus and
 * showServiceStatus both drive the badge's visibility, and only the first also replaces its text,
 * so the badge can be hidden and shown again without losing what it says.
 */
package com.zaldefen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * A service's card on the device page: its icon, title and description, and a badge with the
 * service's state (expired, not enabled) that is hidden while the service runs.
 */
public class TGServiceStatusView extends LinearLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView statusView;

    public TGServiceStatusView(Context context) {
        this(context, null);
    }

    public TGServiceStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, truncated to int; it is reused as the text column's side padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#FF333333"));
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#FF999999"));
        texts.addView(titleView);
        texts.addView(contentView);
        // Zero width with weight 1 gives the column all the remaining width, which keeps the badge
        // at the right edge and lets long text wrap instead of pushing the badge off.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusView = new TextView(context);
        statusView.setTextColor(Color.parseColor("#FFE53935"));
        // Starts hidden; it only appears after setServiceStatus or showServiceStatus(true).
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setServiceDrawable(@DrawableRes int resId) {
        // Sets the background of the whole card, not of the icon.
        setBackgroundResource(resId);
    }

    public void setImageView(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /** Shows the badge with the service's state. */
    public void setServiceStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(VISIBLE);
    }

    public void showServiceStatus(boolean show) {
        // Keeps the badge's current text.
        statusView.setVisibility(show ? VISIBLE : GONE);
    }
}
