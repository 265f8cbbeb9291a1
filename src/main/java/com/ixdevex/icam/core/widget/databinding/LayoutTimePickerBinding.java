/*
 * Binds layout_time_picker: a FrameLayout root holding cancel and submit TextViews, two WheelViews
 * and a plain View, all under dialog_week_time_ IDs. inflate creates the tree and hands the root
 * to bind, adding it to a parent first only when attachToParent is true. bind resolves the five
 * IDs in order and keeps the current one in id, so the error path can name whichever view was
 * missing.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.ixdevex.icam.core.widget.picker.wheelview.WheelView;

public final class LayoutTimePickerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView dialogWeekTimeCancel;

  @NonNull
  public final WheelView dialogWeekTimeHour;

  /**
   * Typed only as View, so any view class under this ID is accepted, and callers get no more
   * specific API.
   */
  @NonNull
  public final View dialogWeekTimeLine;

  @NonNull
  public final WheelView dialogWeekTimeMinute;

  @NonNull
  public final TextView dialogWeekTimeSubmit;

  public LayoutTimePickerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dialogWeekTimeCancel, @NonNull WheelView dialogWeekTimeHour,
      @NonNull View dialogWeekTimeLine, @NonNull WheelView dialogWeekTimeMinute,
      @NonNull TextView dialogWeekTimeSubmit) {
    this.rootView = rootView;
    this.dialogWeekTimeCancel = dialogWeekTimeCancel;
    this.dialogWeekTimeHour = dialogWeekTimeHour;
    this.dialogWeekTimeLine = dialogWeekTimeLine;
    this.dialogWeekTimeMinute = dialogWeekTimeMinute;
    this.dialogWeekTimeSubmit = dialogWeekTimeSubmit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout IDs use underscores while the fields are camelCase. Each R.id constant must
      // match the layout, or the lookup returns null and bind throws.
      id = R.id.dialog_week_time_cancel;
      TextView dialogWeekTimeCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeCancel == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_hour;
      WheelView dialogWeekTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeHour == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_line;
      // Because the expected type is plain View, this lookup can fail only when the view is
      // absent, never because it has the wrong type.
      View dialogWeekTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeLine == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_minute;
      WheelView dialogWeekTimeMinute = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeMinute == null) {
        break missingId;
      }

      id = R.id.dialog_week_time_submit;
      TextView dialogWeekTimeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (dialogWeekTimeSubmit == null) {
        break missingId;
      }

      // All five views were found, but a root that is not a FrameLayout still fails at this cast
      // with ClassCastException.
      return new LayoutTimePickerBinding((FrameLayout) rootView, dialogWeekTimeCancel,
          dialogWeekTimeHour, dialogWeekTimeLine, dialogWeekTimeMinute, dialogWeekTimeSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
