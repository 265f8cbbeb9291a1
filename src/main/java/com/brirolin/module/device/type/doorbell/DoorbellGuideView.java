/*
 * Shows the doorbell pre-add guide screen and reports the user's choices to a SearchListener.
 * Construction inflates the layout and wires up the next button, the help text, the agreement
 * checkbox and the back toolbar. The next button stays dimmed until the checkbox is ticked, and it
 * notifies the listener only when the box is ticked. Tapping the help text switches the screen to
 * the device reset guide and tells the listener through onSuccess.
 */
package com.brirolin.module.device.type.doorbell;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.listener.SearchListener;

public class DoorbellGuideView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "DoorbellGuideView";

    /**
     * Set through setOnApResetFinishListener and may stay null; every call on it is guarded.
     */
    private SearchListener apResetListener;

    private Button nextButton;
    private TextView apAddTitle;
    private TextView wifiAddTitle;
    private CheckBox agreeCheckBox;
    private TextView apHelpText;

    private TextView preparationDescription;

    public DoorbellGuideView(Context context) {
        super(context);
        initViews();
    }

    public DoorbellGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DoorbellGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this FrameLayout itself, so the lookups below can call findViewById on
        // this view.
        View view = View.inflate(getContext(), R.layout.brirolin_view_door_bell_guide, this);

        nextButton = findViewById(R.id.btn_before_add_next);
        apAddTitle = findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = findViewById(R.id.tv_device_wifi_add_title);
        preparationDescription = findViewById(R.id.tv_preparation_before_add_description);

        apHelpText = findViewById(R.id.tv_device_ap_add_help);
        apHelpText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The 0.4 alpha marks the button as not yet usable. It still receives clicks, and onClick
        // checks the checkbox itself.
        nextButton.setAlpha(0.4f);
        agreeCheckBox = findViewById(R.id.cb_listener);
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                nextButton.setAlpha(1.0f);
            } else {
                nextButton.setAlpha(0.4f);
            }
        });
        view.findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackClicked(v));
    }

    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setAlpha(0.4f);
        }
    }

    private void onBackClicked(View v) {
        // getContext may not be an Activity, for example when the context is wrapped, and then the
        // back tap does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Repeats the lookups and listener wiring of initViews against the current child views. It
     * again starts the next button at 0.4 alpha, whatever the checkbox's present state.
     */
    protected void reinitViews() {
        nextButton = findViewById(R.id.btn_before_add_next);
        apAddTitle = findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = findViewById(R.id.tv_device_wifi_add_title);
        preparationDescription = findViewById(R.id.tv_preparation_before_add_description);

        apHelpText = findViewById(R.id.tv_device_ap_add_help);
        apHelpText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setAlpha(0.4f);
        agreeCheckBox = findViewById(R.id.cb_listener);
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeCheckedChanged(buttonView, isChecked));
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackClicked(v));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on next with the box ticked calls onFailure on the listener; with the box unticked
        // the tap is ignored.
        if (id == R.id.btn_before_add_next) {
            if (agreeCheckBox.isChecked()) {
                if (null != apResetListener) apResetListener.onFailure();
            }
        } else if (id == R.id.tv_device_ap_add_help) {
            showDeviceResetGuide();
        }
    }

    /**
     * Public, so callers can switch to the reset guide directly. It hides the help and preparation
     * text, changes the title, then fires onSuccess.
     */
    public void showDeviceResetGuide() {
        apHelpText.setVisibility(GONE);
        preparationDescription.setVisibility(GONE);
        apAddTitle.setText(R.string.device_reset);
        if (null != apResetListener) apResetListener.onSuccess();
    }

    public void setOnApResetFinishListener(SearchListener listener) {
        this.apResetListener = listener;
    }
}
