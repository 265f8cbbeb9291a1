/*
 * Holds typed references to the three named views of the activity_launch layout plus its
 * FrameLayout root. inflate() always inflates unattached, adds the root to the parent itself when
 * asked, then passes it to bind(), which looks up each id under the root and casts the root to
 * FrameLayout.
 */
package com.ixdevex.icam.feat.launch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.feat.launch.R;

/** View binding of layout activity_launch (what the view-binding generator writes). */
public final class ActivityLaunchBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout launchRoot;
    @NonNull
    public final FrameLayout splashAdContainer;
    @NonNull
    public final ImageView splashAdLogo;

    private ActivityLaunchBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout launchRoot,
                                  @NonNull FrameLayout splashAdContainer, @NonNull ImageView splashAdLogo) {
        this.rootView = rootView;
        this.launchRoot = launchRoot;
        this.splashAdContainer = splashAdContainer;
        this.splashAdLogo = splashAdLogo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes LayoutInflater return the layout's own root, not
        // the parent, which bind() needs.
        View root = inflater.inflate(R.layout.activity_launch, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent for this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLaunchBinding bind(@NonNull View rootView) {
        // A root that is not a FrameLayout fails this cast with ClassCastException.
        return new ActivityLaunchBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.launch_root),
                rootView.findViewById(R.id.splash_ad_container),
                rootView.findViewById(R.id.splash_ad_logo));
    }
}
