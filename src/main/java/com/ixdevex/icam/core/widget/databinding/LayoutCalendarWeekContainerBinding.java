/*
 * Binds layout_calendar_week_container, a LinearLayout root with no child views exposed.
 * LayoutCalendarBinding.bind calls bind here on the view it finds under weekTitleLayout, and
 * inflate gives the same result for standalone use.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.widget.R;

public final class LayoutCalendarWeekContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public LayoutCalendarWeekContainerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarWeekContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarWeekContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_calendar_week_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarWeekContainerBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView. A non-null root that is not a LinearLayout
    // fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutCalendarWeekContainerBinding((LinearLayout) rootView);
  }
}
