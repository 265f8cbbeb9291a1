/*
 * A RelativeLayout that inflates a single image button and sets its background to the drawable
 * from the srcMaker XML attribute. Only the attribute-based constructors read that attribute. The
 * one-argument constructor leaves backgroundDrawable null, so the button's background is set to
 * null.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;

/**
 * Player Button View
 */
public class ImageBlurView extends RelativeLayout {
    private static final String TAG = ImageBlurView.class.getSimpleName();
    private Drawable backgroundDrawable;

    public ImageBlurView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_player_button_view, this, true);
        ImageButton btn = rootView.findViewById(R.id.btn_image);
        // Applies whatever readAttributes stored, so readAttributes must run before this call.
        btn.setBackground(backgroundDrawable);
    }


    private void readAttributes(Context context, @Nullable  AttributeSet attrs){
        // With null attrs the attribute is absent and getDrawable yields null. The TypedArray is
        // recycled only after the drawable has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ImageBlurView);
        backgroundDrawable = typedArray.getDrawable(R.styleable.ImageBlurView_srcMaker);
        typedArray.recycle();
    }

    public ImageBlurView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }
}
