/*
 * Inflates an error panel with a message, an image, a tip line and an action button, and offers
 * preset show methods that fill these from string resources. Each constructor reads the XML
 * attributes before inflating, because initView uses the stored image and colour values. The show
 * methods share setText, setTextTip and setButtonText. None of them restores the visibility of the
 * button or the image, so a view that has hidden either part keeps it hidden. A click on the
 * button goes to the playback listener when one is set, and otherwise to the plain click listener.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.appcommon.android.AppGlobals;

public class ACCameraShowErrorView extends RelativeLayout {
    private TextView errorText;
    private  ImageView errorImage;
    private Button buyButton;
    private View.OnClickListener buttonListener;
    private TextView tipText;
    private Drawable errorDrawable;
    private boolean showErrorImage;
    private int textColor;
    private int tipColor;

    /**
     * This constructor reads no attribute set, so the attribute defaults apply.
     */
    public ACCameraShowErrorView(Context context) {
        super(context);
        readAttributes(context, null);
        initView(context);
    }

    /**
     * With a null attribute set the defaults apply: the image is shown, and both text colours are
     * parsed from the same hex value. The TypedArray is recycled once all values have been read.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ACCameraShowErrorView);
        errorDrawable = typedArray.getDrawable(R.styleable.ACCameraShowErrorView_errorImage);
        showErrorImage = typedArray.getBoolean(R.styleable.ACCameraShowErrorView_showErrorImage,true);
        textColor = typedArray.getColor(R.styleable.ACCameraShowErrorView_errorTextColor, Color.parseColor("#171931"));
        tipColor = typedArray.getColor(R.styleable.ACCameraShowErrorView_errorTextTipColor, Color.parseColor("#171931"));
        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached to this layout, so the returned view is this layout and the lookups below
        // search the inflated children.
        View view = inflater.inflate(R.layout.layout_camera_show_error_view, this, true);
        errorText = view.findViewById(R.id.cloud_service_disable);
        errorImage = view.findViewById(R.id.image_error);
        tipText = view.findViewById(R.id.service_disable_tips);
        buyButton = view.findViewById(R.id.btn_playback_view_buy);
        // A hidden image skips the drawable entirely; otherwise the attribute drawable is used
        // when set, and the built-in icon is used when it is not.
        if (!showErrorImage){//不展示错误图片
            hideErrorImage();
        }else {
            if (errorDrawable!=null){
                errorImage.setImageDrawable(errorDrawable);
            }else {//默认图标
                errorImage.setImageResource(R.drawable.ic_global_brirolin_study);
            }
        }
        errorText.setTextColor(textColor);
        tipText.setTextColor(tipColor);

        buyButton.setOnClickListener(this::onButtonClick);
    }

    /**
     * The playback listener takes precedence, so when both listeners are set the plain click
     * listener is never called.
     */
    private void onButtonClick(View v) {
        if (playbackListener != null) {
            playbackListener.onBuyClick();
        } else if (buttonListener != null) {
            buttonListener.onClick(v);
        }
    }

    public void setButtonText(String  text) {
        buyButton.setText(text);
    }

    public void setText(String  text) {
        if (errorText != null) {
            errorText.setText(text);
        }
    }

    /**
     * Sets a new image but does not make it visible, so an image hidden earlier stays hidden.
     */
    public void showSdcardVideoError() {
        buyButton.setVisibility(GONE);
        errorImage.setImageResource(R.mipmap.image_camera_show_error_sdcard_video);
        setText(AppGlobals.getApplication().getString(R.string.playback_none_sdcard_video));
        tipText.setVisibility(GONE);
    }

    /**
     * needUpgrade only chooses the button label; the message and tip text are the same in both
     * cases.
     */
    public void setLampErrorInfo(boolean needUpgrade) {
        setErrorInfo(AppGlobals
                        .getApplication()
                        .getString(R.string.learning_services_notpurchased),
                AppGlobals
                        .getApplication()
                        .getString(R.string.lamp_study_service_tip),
                AppGlobals.getApplication().getString(needUpgrade ? R.string.go_upgrade : R.string.go_open));
    }

    /**
     * setTextTip always makes the tip visible, even for a null tip, and the button's visibility is
     * left as it was.
     */
    public void setErrorInfo(String text, String tip, String btnText) {
        setText(text);
        setButtonText(btnText);
        setTextTip(tip);
    }

    public void setTextTip(String tip) {
        if (tipText != null) {
            tipText.setText(tip);
            tipText.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides every part except the message, which suits a plain "no data" state.
     */
    public void setEmptyDataText(String text) {
        hideErrorImage();
        setText(text);
        tipText.setVisibility(GONE);
        buyButton.setVisibility(GONE);
    }


    public void showCarServiceDisable() {
        setErrorInfo(
                AppGlobals.getApplication().getString(R.string.playback_car_service_disable),
                AppGlobals.getApplication().getString(R.string.playback_car_service_disable_tips),
                AppGlobals.getApplication().getString(R.string.open_now)
        );
    }

    public void showSimNoneCloud() {
        setErrorInfo(
                AppGlobals.getApplication().getString(R.string.playback_sim_none_cloud),
                AppGlobals.getApplication().getString(R.string.playback_sim_none_cloud_disable_tips),
                AppGlobals.getApplication().getString(R.string.open_now)
        );

    }


    /**
     * Hides the button but shows the tip, unlike showSdcardVideoError, which hides both.
     */
    public void showNoSdcard() {
        buyButton.setVisibility(GONE);
        errorImage.setImageResource(R.drawable.ic_global_brirolin_sd);
        setText(AppGlobals.getApplication().getString(R.string.playback_none_sdcard));
        setTextTip(AppGlobals.getApplication().getString(R.string.playback_none_sdcard_tips));
    }

    /**
     * Passing a null tip still makes the tip line visible, with empty text.
     */
    public void showCarServicePrimary() {
        setErrorInfo(
                AppGlobals.getApplication().getString(R.string.playback_car_service_primary1),
                null,
                AppGlobals.getApplication().getString(R.string.upgrade_now)

        );

    }

    public void showSimExpiredCloud() {
        setErrorInfo(
                AppGlobals.getApplication().getString(R.string.playback_sim_expired_cloud),
                AppGlobals.getApplication().getString(R.string.playback_sim_none_expired_disable_tips),
                AppGlobals.getApplication().getString(R.string.upgrade_now)
        );
    }

    /**
     * The image is switched before the texts; showVipUpgrade differs from this method only in its
     * tip string.
     */
    public void showVipNoFind() {
        errorImage.setImageResource(R.drawable.ic_brirolin_global_vip_live_page);
        setErrorInfo(AppGlobals.getApplication().getString(R.string.servic_vip_no_find),
                AppGlobals.getApplication().getString(R.string.bird_vip_service),
                AppGlobals.getApplication().getString(R.string.open_now));
    }

    public void showVipUpgrade() {
        errorImage.setImageResource(R.drawable.ic_brirolin_global_vip_live_page);
        setErrorInfo(AppGlobals.getApplication().getString(R.string.servic_vip_no_find),
                AppGlobals.getApplication().getString(R.string.upgrade_vip_service),
                AppGlobals.getApplication().getString(R.string.open_now));
    }

    public void showNoCloud() {
        setErrorInfo(AppGlobals.getApplication().getString(R.string.playback_none_cloud),
                AppGlobals.getApplication().getString(R.string.no_sdcard_restart_camera),
                AppGlobals.getApplication().getString(R.string.open_now)
        );
    }

    public void hideErrorImage() {
        if (errorImage != null) {
            errorImage.setVisibility(GONE);
        }
    }

    /**
     * Delegates with a default style attribute of 0, so both XML constructors read attributes
     * before inflating.
     */
    public ACCameraShowErrorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ACCameraShowErrorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet);
        initView(context);
    }


    /**
     * Read by onButtonClick, where it takes precedence over buttonListener.
     */
    private ACPlayBackView.PlaybackListener playbackListener;

    public Button getButton() {
        return buyButton;
    }

    public void setButOnClickListener(View.OnClickListener listener) {
        this.buttonListener = listener;
    }

    public void setOnPlaybackListener(ACPlayBackView.PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Null only when the layout had no message view.
     */
    public String getText() {
        return errorText != null ? errorText.getText().toString() : null;
    }
}
