/*
 * Lays out an icon and a text side by side, centred vertically; the card fills in the picture and
 * the words through the setters.
 */
package com.zaldefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A device card's sleep badge: an icon and the time left before the device sleeps (or the word
 * for sleeping).
 */
public class HibernateCountdownView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public HibernateCountdownView(Context context) {
        this(context, null);
    }

    public HibernateCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon's side, 16dp, in pixels. The text's left gap is a quarter of it, so 4dp: at
        // density 3 that is 48 px and 12 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding(size / 4, 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        // Reads the shown text back from the text view itself, since no other field keeps it.
        return textView.getText();
    }

    public TextView getTextView() {
        // Hands out the text view itself for colour or size changes beyond setText.
        return textView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
