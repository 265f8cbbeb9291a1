/*
 * Shows the current country or region code with its flag. Tapping it opens CountryRegionActivity
 * so the user can pick another. updateLocation reads the stored code through CountryCodeUtils and
 * redraws only when the code changed. The Activity used to start the picker is held through a
 * WeakReference and supplied by updateLocation or setActivity. A click before either call, or
 * after that Activity is collected, does nothing.
 */
package com.tg.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CountryCodeUtils;
import com.tg.login.R;
import com.tg.login.activity.CountryRegionActivity;

import java.lang.ref.WeakReference;

import flag.FlagImageHelper;

public class TGSelectLocationView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = TGSelectLocationView.class.getSimpleName();
    /**
     * Last code shown. Null until the first updateLocation, which makes that first comparison fail
     * so the view is always filled once.
     */
    private String country;
    private TextView locationText;
    private ImageView locationIcon;
    /**
     * Weak so the view does not keep the Activity reachable. It must be set before clicks can open
     * the picker.
     */
    private WeakReference<Activity> activityRef;

    public TGSelectLocationView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only the ll_select_location row gets this view as its click listener, which is why onClick
     * checks for that id.
     */
    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_select_location, this, true);
        View llSelect = layout.findViewById(R.id.ll_select_location);
        llSelect.setOnClickListener(this);
        locationText = findViewById(R.id.text_location);
        locationIcon = findViewById(R.id.image_location);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_select_location) {
            // get() is checked because the Activity may already be collected; the picker is then
            // silently not opened.
            if (activityRef != null && activityRef.get() != null) {
                Intent intent = new Intent(activityRef.get(), CountryRegionActivity.class);
                activityRef.get().startActivity(intent);
            }
        }
    }

    /**
     * Stores the Activity reference every time, even when the code is unchanged and the method
     * returns early.
     */
    public void updateLocation(Activity activity) {
        activityRef = new WeakReference<>(activity);
        String newCountry = CountryCodeUtils.getCountryRegionCode(AppGlobals.getBaseAppContext());
        // Case-insensitive comparison, so "us" after "US" counts as unchanged and skips the
        // redraw.
        if (newCountry.equalsIgnoreCase(country)) {
            return;
        }

        country = newCountry;
        AppLogger.log(TAG, "country = " + country);
        locationText.setText(country);
        String[] array = getResources().getStringArray(R.array.country_regionEx);
        // The flag is chosen by index in country_regionEx. Every entry that contains the code sets
        // it again, so the last matching entry decides which flag is shown. When nothing matches,
        // the previous flag stays.
        for (int i = 0; i < array.length; i++) {
            if (array[i].contains(country)) {
                FlagImageHelper.setFlagImage(locationIcon, i);
            }
        }
    }

    public TGSelectLocationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGSelectLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public String getCountry() {
        return country;
    }

    /**
     * Lets a click open the picker without reading the country code again.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
