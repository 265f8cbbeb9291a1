/*
 * Wraps the dialog_calendar layout, whose root is the project's own CalendarView, in a binding
 * with no child views to look up. inflate builds the tree, optionally attaches it, and passes the
 * root to bind, which only checks for null and casts.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.widget.R;
import com.ixdevex.icam.core.widget.calendar.CalendarView;

public final class DialogCalendarBinding implements ViewBinding {
  @NonNull
  public final CalendarView rootView;

  public DialogCalendarBinding(@NonNull CalendarView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CalendarView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCalendarBinding bind(@NonNull View rootView) {
    // An explicit null check gives a clear message, since there are no child lookups here that
    // would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogCalendarBinding((CalendarView) rootView);
  }
}
