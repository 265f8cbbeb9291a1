/*
 * Binds a layout whose root is the duration list itself. inflate creates the layout without
 * attaching it, adds it to the parent only when asked, and passes the root to bind. bind looks up
 * no ids; it casts the root and uses the same view as both fields.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.feat.device_setting.R;

/** View binding of dialog_video_record_duration: the list of record durations. */
public final class DialogVideoRecordDurationBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView durationList;

  /**
   * rootView and durationList are expected to be the same view, as bind makes them.
   */
  public DialogVideoRecordDurationBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView durationList) {
    this.rootView = rootView;
    this.durationList = durationList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoRecordDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.dialog_video_record_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoRecordDurationBinding bind(@NonNull View rootView) {
    // A root that is not a RecyclerView throws ClassCastException here instead of a missing-view
    // error.
    RecyclerView durationList = (RecyclerView) rootView;
    return new DialogVideoRecordDurationBinding(durationList, durationList);
  }
}
