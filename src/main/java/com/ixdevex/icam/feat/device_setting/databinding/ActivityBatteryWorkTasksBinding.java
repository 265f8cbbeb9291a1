/*
 * Maps the battery work tasks layout to its root and three child views. inflate creates the layout
 * without attaching it and adds it to the parent only when asked, then calls bind. bind looks up
 * the ids in a fixed order and throws, naming the first id it cannot find. A complete binding is
 * the only result bind returns.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_setting.R;

/** View binding of activity_battery_work_tasks: the task list, its empty hint and the bottom button. */
public final class ActivityBatteryWorkTasksBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final TextView submit;

  @NonNull
  public final RecyclerView taskList;

  /**
   * The constructor is public, so a binding can also be built from views that were not looked up.
   */
  public ActivityBatteryWorkTasksBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyHint,
      @NonNull TextView submit, @NonNull RecyclerView taskList) {
    this.rootView = rootView;
    this.emptyHint = emptyHint;
    this.submit = submit;
    this.taskList = taskList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryWorkTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the layout is inflated on its own and attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryWorkTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root is returned; attachToParent true
    // with a null parent throws.
    View root = inflater.inflate(R.layout.activity_battery_work_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryWorkTasksBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the exception names the missing one.
    int id;
    missingId: {
      id = R.id.emptyHint;
      TextView emptyHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyHint == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.taskList;
      RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new ActivityBatteryWorkTasksBinding((LinearLayout) rootView, emptyHint, submit, taskList);
    }
    // Reached only when a lookup gives null; the full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
