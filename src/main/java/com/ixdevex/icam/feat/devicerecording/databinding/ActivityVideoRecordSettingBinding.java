/*
 * Maps the views of the activity_video_record_setting layout to typed fields. inflate() builds
 * the view tree and hands its root to bind(), which looks up each id and stops at the first one it
 * cannot find. getRoot() returns the LinearLayout at the top of the tree.
 */
package com.ixdevex.icam.feat.devicerecording.databinding;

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

import com.ixdevex.icam.feat.devicerecording.R;
import com.widget.RangeSeekBar;
import com.zaldefen.view.SettingItemTextView;

/**
 * All view fields are final and set once by the private constructor, so an instance keeps pointing
 * at the views it was bound to; a re-inflated layout needs a new binding from bind().
 */
public final class ActivityVideoRecordSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemTextView recordType;

  @NonNull
  public final LinearLayout timeHeadGroup;

  @NonNull
  public final RecyclerView timeList;

  @NonNull
  public final LinearLayout timeRangeGroup;

  @NonNull
  public final TextView configTime;

  @NonNull
  public final RangeSeekBar timeRangeProgress;

  @NonNull
  public final TextView timeRangeForm;

  @NonNull
  public final TextView timeRangeUntil;

  @NonNull
  public final LinearLayout definitionGroup;

  @NonNull
  public final RecyclerView definitionList;

  /**
   * Private, so instances come only from bind(), after each of the ten views has been found
   * non-null.
   */
  private ActivityVideoRecordSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemTextView recordType, @NonNull LinearLayout timeHeadGroup,
      @NonNull RecyclerView timeList, @NonNull LinearLayout timeRangeGroup,
      @NonNull TextView configTime, @NonNull RangeSeekBar timeRangeProgress,
      @NonNull TextView timeRangeForm, @NonNull TextView timeRangeUntil,
      @NonNull LinearLayout definitionGroup, @NonNull RecyclerView definitionList) {
    this.rootView = rootView;
    this.recordType = recordType;
    this.timeHeadGroup = timeHeadGroup;
    this.timeList = timeList;
    this.timeRangeGroup = timeRangeGroup;
    this.configTime = configTime;
    this.timeRangeProgress = timeRangeProgress;
    this.timeRangeForm = timeRangeForm;
    this.timeRangeUntil = timeRangeUntil;
    this.definitionGroup = definitionGroup;
    this.definitionList = definitionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRecordSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRecordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true LayoutInflater returns the parent
    // instead of the layout's own root, which bind() needs; attaching happens just below.
    View root = inflater.inflate(R.layout.activity_video_record_setting, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since this call is made on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRecordSettingBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break, it still names the view that was
    // not found.
    int id;
    // break missingId skips the return and falls through to the error below; only a lookup that
    // finds all ten views in this order reaches the constructor, and the first failure decides the
    // message.
    missingId: {
      id = R.id.record_type;
      // The result is cast to the declared type, so a view of another class under this id throws
      // ClassCastException here instead of the missing-id error.
      SettingItemTextView recordType = ViewBindings.findChildViewById(rootView, id);
      if (recordType == null) break missingId;
      id = R.id.time_head_group;
      LinearLayout timeHeadGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeHeadGroup == null) break missingId;
      id = R.id.time_list;
      RecyclerView timeList = ViewBindings.findChildViewById(rootView, id);
      if (timeList == null) break missingId;
      id = R.id.time_range_group;
      LinearLayout timeRangeGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeGroup == null) break missingId;
      id = R.id.config_time;
      TextView configTime = ViewBindings.findChildViewById(rootView, id);
      if (configTime == null) break missingId;
      id = R.id.time_range_progress;
      RangeSeekBar timeRangeProgress = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeProgress == null) break missingId;
      id = R.id.time_range_form;
      TextView timeRangeForm = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeForm == null) break missingId;
      id = R.id.time_range_until;
      TextView timeRangeUntil = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeUntil == null) break missingId;
      id = R.id.definition_group;
      LinearLayout definitionGroup = ViewBindings.findChildViewById(rootView, id);
      if (definitionGroup == null) break missingId;
      id = R.id.definition_list;
      RecyclerView definitionList = ViewBindings.findChildViewById(rootView, id);
      if (definitionList == null) break missingId;
      // A root that is not a LinearLayout fails this cast.
      return new ActivityVideoRecordSettingBinding((LinearLayout) rootView, recordType,
          timeHeadGroup, timeList, timeRangeGroup, configTime, timeRangeProgress, timeRangeForm,
          timeRangeUntil, definitionGroup, definitionList);
    }
    // getResourceName yields the full package:type/entry name, so the message names the id, for
    // example one ending in id/time_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
