/*
 * A compound LinearLayout banner that shows text and a close button from layout_cloud_ad_view. A
 * tap on the text reports the stored URL when both the URL and a listener are set. A tap on close
 * hides the banner and then reports the close. setVisibility is overridden so that the banner
 * stays GONE whenever its text is empty.
 */
package com.tg.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.app.R;

public class CloudAdView extends LinearLayout {
    private TextView contentView;
    private String url;
    private AdClickListener adClickListener;

    public CloudAdView(Context context) {
        super(context);
        initView(context);
    }

    public CloudAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view; initView must run before setVisibility, which reads
        // contentView.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_cloud_ad_view, this,true);
        contentView = root.findViewById(R.id.cloud_ad_content);
        View closeView = root.findViewById(R.id.cloud_ad_closed);
        closeView.setOnClickListener(this::onCloseClicked);
        contentView.setOnClickListener(this::onContentClicked);
    }

    private void onContentClicked(View v) {
        // A tap is ignored when the URL is empty or no listener is set.
        if (!TextUtils.isEmpty(url) && adClickListener != null) {
            adClickListener.onAdUrlClick(url);
        }
    }

    private void onCloseClicked(View v) {
        CloudAdView.this.setVisibility(View.GONE);
        if (adClickListener != null) {
            adClickListener.onAdClosed();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any request, including VISIBLE, becomes GONE while the text is empty.
        if (TextUtils.isEmpty(contentView.getText().toString())) {
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }

    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    /**
     * Setting text does not change visibility, so call setVisibility afterward to show a banner
     * that was forced GONE.
     */
    public void setContentText(String contentText) {
        contentView.setText(contentText);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public interface AdClickListener {
        void onAdUrlClick(String url);
        void onAdClosed();
    }
}
