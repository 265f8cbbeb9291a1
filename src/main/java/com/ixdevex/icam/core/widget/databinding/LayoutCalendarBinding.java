/*
 * Binds the layout_calendar layout: a LinearLayout with two navigation images, a year-month title,
 * a nested week-title layout, and a CalendarView from the kizitonwose calendar library. bind finds
 * each child in order. For weekTitleLayout it wraps the found view in its own
 * LayoutCalendarWeekContainerBinding, so callers reach that view through
 * weekTitleLayout.getRoot(). A missing view stops the lookups and throws, naming its resource.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.kizitonwose.calendar.view.CalendarView;

public final class LayoutCalendarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CalendarView calendar;

  @NonNull
  public final ImageView lastMonth;

  @NonNull
  public final ImageView nextMonth;

  /**
   * Typed as a nested binding rather than a raw view, because bind wraps the view found under this
   * ID in a binding of its own.
   */
  @NonNull
  public final LayoutCalendarWeekContainerBinding weekTitleLayout;

  @NonNull
  public final TextView yearMonthTitle;

  public LayoutCalendarBinding(@NonNull LinearLayout rootView, @NonNull CalendarView calendar,
      @NonNull ImageView lastMonth, @NonNull ImageView nextMonth,
      @NonNull LayoutCalendarWeekContainerBinding weekTitleLayout,
      @NonNull TextView yearMonthTitle) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.lastMonth = lastMonth;
    this.nextMonth = nextMonth;
    this.weekTitleLayout = weekTitleLayout;
    this.yearMonthTitle = yearMonthTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.calendar;
      // This is the library CalendarView, not the project CalendarView used by
      // DialogCalendarBinding; the two share a name but are different types.
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.lastMonth;
      ImageView lastMonth = ViewBindings.findChildViewById(rootView, id);
      if (lastMonth == null) {
        break missingId;
      }

      id = R.id.nextMonth;
      ImageView nextMonth = ViewBindings.findChildViewById(rootView, id);
      if (nextMonth == null) {
        break missingId;
      }

      id = R.id.weekTitleLayout;
      // Found as a plain View first. The nested bind then casts it to LinearLayout, so a view of
      // another type under this ID throws ClassCastException instead of the missing-ID error.
      View weekTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekTitleLayout == null) {
        break missingId;
      }
      // Built before yearMonthTitle is looked up, so if that lookup fails this nested binding is
      // thrown away.
      LayoutCalendarWeekContainerBinding binding_weekTitleLayout = LayoutCalendarWeekContainerBinding.bind(weekTitleLayout);

      id = R.id.yearMonthTitle;
      TextView yearMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (yearMonthTitle == null) {
        break missingId;
      }

      return new LayoutCalendarBinding((LinearLayout) rootView, calendar, lastMonth, nextMonth,
          binding_weekTitleLayout, yearMonthTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
