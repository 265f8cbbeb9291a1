/*
 * Wraps the activity_brirolin_local_device_list_container layout, a FrameLayout root that doubles as
 * its only bound view. inflate builds the layout and hands it to bind. bind checks the root for
 * null, casts it, and stores the same object in both rootView and childContainer, so nothing is
 * looked up by id and no missing-view message is possible.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tg.app.R;

public final class ActivityBrirolinLocalDeviceListContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout childContainer;

  public ActivityBrirolinLocalDeviceListContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childContainer) {
    this.rootView = rootView;
    this.childContainer = childContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrirolinLocalDeviceListContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrirolinLocalDeviceListContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below, so a parent given with attachToParent false only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_brirolin_local_device_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrirolinLocalDeviceListContainerBinding bind(@NonNull View rootView) {
    // Apart from this null check, the only failure is a ClassCastException if the root is not a
    // FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Shares the root rather than finding a child, so anything added here is added straight to the
    // root.
    FrameLayout childContainer = (FrameLayout) rootView;

    return new ActivityBrirolinLocalDeviceListContainerBinding((FrameLayout) rootView,
        childContainer);
  }
}
