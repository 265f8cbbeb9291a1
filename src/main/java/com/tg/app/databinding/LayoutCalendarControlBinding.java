/*
 * Wraps the calendar-control layout, whose root is a LinearLayout, in a view binding that exposes
 * only that root.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tg.app.R;

/** Binds the playback pages' calendar control (layout_calendar_control), included by its id. */
public final class LayoutCalendarControlBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  private LayoutCalendarControlBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the layout's own root, not the
    // parent. It is then added by hand when asked.
    View root = inflater.inflate(R.layout.layout_calendar_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarControlBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new LayoutCalendarControlBinding((LinearLayout) rootView);
  }
}
