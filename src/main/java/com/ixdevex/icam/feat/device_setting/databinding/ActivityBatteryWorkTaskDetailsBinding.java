/*
 * Maps the views of the activity_battery_work_task_details layout to typed fields. inflate()
 * builds the view tree and passes its root to bind(). bind() looks up the five required children
 * in a fixed order, throws on the first one missing, and otherwise builds the binding around the
 * root ScrollView.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_setting.R;

public final class ActivityBatteryWorkTaskDetailsBinding implements ViewBinding {
  /**
   * bind() casts the received view to ScrollView, so the layout's outermost element must be one.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * daysList is only found here. Its adapter and layout manager have to be set by the code that
   * uses the binding.
   */
  @NonNull
  public final RecyclerView daysList;

  @NonNull
  public final TextView fromTime;

  @NonNull
  public final TextView timeRangeUntil;

  @NonNull
  public final TextView timingTimeTitle;

  @NonNull
  public final TextView toTime;

  public ActivityBatteryWorkTaskDetailsBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView daysList, @NonNull TextView fromTime, @NonNull TextView timeRangeUntil,
      @NonNull TextView timingTimeTitle, @NonNull TextView toTime) {
    this.rootView = rootView;
    this.daysList = daysList;
    this.fromTime = fromTime;
    this.timeRangeUntil = timeRangeUntil;
    this.timingTimeTitle = timingTimeTitle;
    this.toTime = toTime;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryWorkTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryWorkTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root by hand if asked, so bind() gets the layout's
    // own root rather than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_battery_work_task_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryWorkTaskDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still naming the absent view. The
    // exception below is reached only that way, since success returns from inside.
    missingId: {
      id = R.id.daysList;
      RecyclerView daysList = ViewBindings.findChildViewById(rootView, id);
      if (daysList == null) {
        break missingId;
      }

      id = R.id.fromTime;
      TextView fromTime = ViewBindings.findChildViewById(rootView, id);
      if (fromTime == null) {
        break missingId;
      }

      id = R.id.timeRangeUntil;
      TextView timeRangeUntil = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeUntil == null) {
        break missingId;
      }

      id = R.id.timingTimeTitle;
      TextView timingTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timingTimeTitle == null) {
        break missingId;
      }

      id = R.id.toTime;
      TextView toTime = ViewBindings.findChildViewById(rootView, id);
      if (toTime == null) {
        break missingId;
      }

      // Runs only when all five lookups returned views. The ScrollView cast fails with
      // ClassCastException if the layout root has another type.
      return new ActivityBatteryWorkTaskDetailsBinding((ScrollView) rootView, daysList, fromTime,
          timeRangeUntil, timingTimeTitle, toTime);
    }
    // Example: if toTime is absent, four lookups pass, id becomes R.id.toTime, and the message
    // carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
