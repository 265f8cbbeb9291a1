/*
 * Wraps the activity_brirolin_home_container layout, whose only bound view is the FrameLayout at its
 * root. bind checks the root for null and then uses that same view for both rootView and
 * childContainer, so the two fields always point at one object. inflate builds the layout and
 * passes it to bind.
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

public final class ActivityBrirolinHomeContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout childContainer;

  public ActivityBrirolinHomeContainerBinding(@NonNull FrameLayout rootView,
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
  public static ActivityBrirolinHomeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrirolinHomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView runs only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_brirolin_home_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrirolinHomeContainerBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so this null check is the only failure before the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so views added to childContainer become direct children of
    // the root.
    FrameLayout childContainer = (FrameLayout) rootView;

    return new ActivityBrirolinHomeContainerBinding((FrameLayout) rootView, childContainer);
  }
}
