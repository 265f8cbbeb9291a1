/*
 * Maps the views of the activity_battery_manage layout to typed fields, so callers reach them
 * without id lookups of their own. inflate() builds the view tree from the layout and hands its
 * root to bind(). bind() looks up 30 child ids in a fixed order and stops at the first one it
 * cannot find. Only when every lookup succeeds does it call the constructor. getRoot() returns the
 * ScrollView at the top of the tree.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_setting.R;

public final class ActivityBatteryManageBinding implements ViewBinding {
  /**
   * Top of the inflated layout. bind() casts the view it receives to ScrollView, so the layout's
   * outermost element must be one.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ConstraintLayout batteryLeft;

  /**
   * The low, centre and high groups each pair a FrameLayout with an ImageView. The binding only
   * exposes these views and defines no link between them beyond what the layout itself sets.
   */
  @NonNull
  public final FrameLayout centreAnchor;

  @NonNull
  public final ImageView centreAnchorIcon;

  @NonNull
  public final TextView centreText;

  /**
   * Typed as a plain View, so only View methods are available on it. lowToCentre below is typed
   * the same way.
   */
  @NonNull
  public final View centreToHigh;

  @NonNull
  public final LinearLayout detectionContainer;

  @NonNull
  public final ConstraintLayout deviceWorkModePlan;

  @NonNull
  public final FrameLayout highAnchor;

  @NonNull
  public final ImageView highAnchorIcon;

  @NonNull
  public final TextView humanoidCheckDesc;

  @NonNull
  public final TextView humanoidCheckText;

  @NonNull
  public final ConstraintLayout humanoidDetection;

  /**
   * humanoidSwitch and screenAttrSwitch are only exposed here. No listeners or checked state are
   * set, so the code using the binding must wire them.
   */
  @NonNull
  public final Switch humanoidSwitch;

  @NonNull
  public final FrameLayout lowAnchor;

  @NonNull
  public final ImageView lowAnchorIcon;

  @NonNull
  public final TextView lowText;

  @NonNull
  public final View lowToCentre;

  @NonNull
  public final LinearLayout recordArea;

  @NonNull
  public final TextView recordDuration;

  @NonNull
  public final ConstraintLayout recordDurationContainer;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView screenAttrDesc;

  @NonNull
  public final ConstraintLayout screenAttrShow;

  @NonNull
  public final Switch screenAttrSwitch;

  @NonNull
  public final TextView screenAttrTitle;

  @NonNull
  public final TextView tallText;

  @NonNull
  public final ImageView workModeArrow;

  @NonNull
  public final TextView workModeDesc;

  /**
   * Found but not configured here. The adapter and layout manager have to be set by the code that
   * uses the binding.
   */
  @NonNull
  public final RecyclerView workModeList;

  @NonNull
  public final TextView workModePlanText;

  /**
   * Stores each view exactly as given, with no checks. bind() is the path that ensures every
   * argument is non-null before this runs.
   */
  public ActivityBatteryManageBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout batteryLeft, @NonNull FrameLayout centreAnchor,
      @NonNull ImageView centreAnchorIcon, @NonNull TextView centreText, @NonNull View centreToHigh,
      @NonNull LinearLayout detectionContainer, @NonNull ConstraintLayout deviceWorkModePlan,
      @NonNull FrameLayout highAnchor, @NonNull ImageView highAnchorIcon,
      @NonNull TextView humanoidCheckDesc, @NonNull TextView humanoidCheckText,
      @NonNull ConstraintLayout humanoidDetection, @NonNull Switch humanoidSwitch,
      @NonNull FrameLayout lowAnchor, @NonNull ImageView lowAnchorIcon, @NonNull TextView lowText,
      @NonNull View lowToCentre, @NonNull LinearLayout recordArea, @NonNull TextView recordDuration,
      @NonNull ConstraintLayout recordDurationContainer, @NonNull ImageView rightArrow,
      @NonNull TextView screenAttrDesc, @NonNull ConstraintLayout screenAttrShow,
      @NonNull Switch screenAttrSwitch, @NonNull TextView screenAttrTitle,
      @NonNull TextView tallText, @NonNull ImageView workModeArrow,
      @NonNull TextView workModeDesc, @NonNull RecyclerView workModeList,
      @NonNull TextView workModePlanText) {
    this.rootView = rootView;
    this.batteryLeft = batteryLeft;
    this.centreAnchor = centreAnchor;
    this.centreAnchorIcon = centreAnchorIcon;
    this.centreText = centreText;
    this.centreToHigh = centreToHigh;
    this.detectionContainer = detectionContainer;
    this.deviceWorkModePlan = deviceWorkModePlan;
    this.highAnchor = highAnchor;
    this.highAnchorIcon = highAnchorIcon;
    this.humanoidCheckDesc = humanoidCheckDesc;
    this.humanoidCheckText = humanoidCheckText;
    this.humanoidDetection = humanoidDetection;
    this.humanoidSwitch = humanoidSwitch;
    this.lowAnchor = lowAnchor;
    this.lowAnchorIcon = lowAnchorIcon;
    this.lowText = lowText;
    this.lowToCentre = lowToCentre;
    this.recordArea = recordArea;
    this.recordDuration = recordDuration;
    this.recordDurationContainer = recordDurationContainer;
    this.rightArrow = rightArrow;
    this.screenAttrDesc = screenAttrDesc;
    this.screenAttrShow = screenAttrShow;
    this.screenAttrSwitch = screenAttrSwitch;
    this.screenAttrTitle = screenAttrTitle;
    this.tallText = tallText;
    this.workModeArrow = workModeArrow;
    this.workModeDesc = workModeDesc;
    this.workModeList = workModeList;
    this.workModePlanText = workModePlanText;
  }

  /**
   * Implements ViewBinding by returning the same ScrollView that was passed to the constructor.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent. The layout is inflated without a parent's layout params, and nothing
   * is attached.
   */
  @NonNull
  public static ActivityBatteryManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand afterwards. That way
    // inflate returns the layout's own root rather than the parent, which is what bind() must
    // receive.
    View root = inflater.inflate(R.layout.activity_battery_manage, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryManageBinding bind(@NonNull View rootView) {
    // Holds the last id tried. After a break it names the view that was not found, for the message
    // below.
    int id;
    // Labeled block. Each failed lookup breaks out, skipping the constructor and reaching the
    // exception. Normal flow never falls off the end, because the block finishes with a return.
    missingId: {
      // Lookups run in the same alphabetical order as the fields. The first absent id stops the
      // scan, so the error names only that view even when later ones are also missing.
      id = R.id.batteryLeft;
      // A null result, meaning no match for the id under rootView, is the only failure checked. A
      // view with the right id but a different class fails at this assignment with a
      // ClassCastException instead.
      ConstraintLayout batteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (batteryLeft == null) {
        break missingId;
      }

      id = R.id.centreAnchor;
      FrameLayout centreAnchor = ViewBindings.findChildViewById(rootView, id);
      if (centreAnchor == null) {
        break missingId;
      }

      id = R.id.centreAnchorIcon;
      ImageView centreAnchorIcon = ViewBindings.findChildViewById(rootView, id);
      if (centreAnchorIcon == null) {
        break missingId;
      }

      id = R.id.centreText;
      TextView centreText = ViewBindings.findChildViewById(rootView, id);
      if (centreText == null) {
        break missingId;
      }

      // Because centreToHigh is typed as a plain View, any widget class carrying this id is
      // accepted.
      id = R.id.centreToHigh;
      View centreToHigh = ViewBindings.findChildViewById(rootView, id);
      if (centreToHigh == null) {
        break missingId;
      }

      id = R.id.detectionContainer;
      LinearLayout detectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (detectionContainer == null) {
        break missingId;
      }

      id = R.id.deviceWorkModePlan;
      ConstraintLayout deviceWorkModePlan = ViewBindings.findChildViewById(rootView, id);
      if (deviceWorkModePlan == null) {
        break missingId;
      }

      id = R.id.highAnchor;
      FrameLayout highAnchor = ViewBindings.findChildViewById(rootView, id);
      if (highAnchor == null) {
        break missingId;
      }

      id = R.id.highAnchorIcon;
      ImageView highAnchorIcon = ViewBindings.findChildViewById(rootView, id);
      if (highAnchorIcon == null) {
        break missingId;
      }

      id = R.id.humanoidCheckDesc;
      TextView humanoidCheckDesc = ViewBindings.findChildViewById(rootView, id);
      if (humanoidCheckDesc == null) {
        break missingId;
      }

      id = R.id.humanoidCheckText;
      TextView humanoidCheckText = ViewBindings.findChildViewById(rootView, id);
      if (humanoidCheckText == null) {
        break missingId;
      }

      id = R.id.humanoidDetection;
      ConstraintLayout humanoidDetection = ViewBindings.findChildViewById(rootView, id);
      if (humanoidDetection == null) {
        break missingId;
      }

      id = R.id.humanoidSwitch;
      // The Switch type is enforced only by the cast on assignment. A layout holding a different
      // toggle widget with this id would not pass here.
      Switch humanoidSwitch = ViewBindings.findChildViewById(rootView, id);
      if (humanoidSwitch == null) {
        break missingId;
      }

      id = R.id.lowAnchor;
      FrameLayout lowAnchor = ViewBindings.findChildViewById(rootView, id);
      if (lowAnchor == null) {
        break missingId;
      }

      id = R.id.lowAnchorIcon;
      ImageView lowAnchorIcon = ViewBindings.findChildViewById(rootView, id);
      if (lowAnchorIcon == null) {
        break missingId;
      }

      id = R.id.lowText;
      TextView lowText = ViewBindings.findChildViewById(rootView, id);
      if (lowText == null) {
        break missingId;
      }

      id = R.id.lowToCentre;
      View lowToCentre = ViewBindings.findChildViewById(rootView, id);
      if (lowToCentre == null) {
        break missingId;
      }

      id = R.id.recordArea;
      LinearLayout recordArea = ViewBindings.findChildViewById(rootView, id);
      if (recordArea == null) {
        break missingId;
      }

      id = R.id.recordDuration;
      TextView recordDuration = ViewBindings.findChildViewById(rootView, id);
      if (recordDuration == null) {
        break missingId;
      }

      id = R.id.recordDurationContainer;
      ConstraintLayout recordDurationContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordDurationContainer == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.screenAttrDesc;
      TextView screenAttrDesc = ViewBindings.findChildViewById(rootView, id);
      if (screenAttrDesc == null) {
        break missingId;
      }

      id = R.id.screenAttrShow;
      ConstraintLayout screenAttrShow = ViewBindings.findChildViewById(rootView, id);
      if (screenAttrShow == null) {
        break missingId;
      }

      id = R.id.screenAttrSwitch;
      Switch screenAttrSwitch = ViewBindings.findChildViewById(rootView, id);
      if (screenAttrSwitch == null) {
        break missingId;
      }

      id = R.id.screenAttrTitle;
      TextView screenAttrTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenAttrTitle == null) {
        break missingId;
      }

      id = R.id.tallText;
      TextView tallText = ViewBindings.findChildViewById(rootView, id);
      if (tallText == null) {
        break missingId;
      }

      id = R.id.workModeArrow;
      ImageView workModeArrow = ViewBindings.findChildViewById(rootView, id);
      if (workModeArrow == null) {
        break missingId;
      }

      id = R.id.workModeDesc;
      TextView workModeDesc = ViewBindings.findChildViewById(rootView, id);
      if (workModeDesc == null) {
        break missingId;
      }

      id = R.id.workModeList;
      // The RecyclerView type matters because callers set an adapter on it; a plain view with this
      // id would fail at this assignment.
      RecyclerView workModeList = ViewBindings.findChildViewById(rootView, id);
      if (workModeList == null) {
        break missingId;
      }

      id = R.id.workModePlanText;
      TextView workModePlanText = ViewBindings.findChildViewById(rootView, id);
      if (workModePlanText == null) {
        break missingId;
      }

      // Reached only after all 30 lookups succeed. The ScrollView cast can still throw
      // ClassCastException if the layout's root is some other type, even when every child was
      // found.
      return new ActivityBatteryManageBinding((ScrollView) rootView, batteryLeft, centreAnchor,
          centreAnchorIcon, centreText, centreToHigh, detectionContainer, deviceWorkModePlan,
          highAnchor, highAnchorIcon, humanoidCheckDesc, humanoidCheckText, humanoidDetection,
          humanoidSwitch, lowAnchor, lowAnchorIcon, lowText, lowToCentre, recordArea, recordDuration,
          recordDurationContainer, rightArrow, screenAttrDesc, screenAttrShow, screenAttrSwitch,
          screenAttrTitle, tallText, workModeArrow, workModeDesc, workModeList, workModePlanText);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if the layout lacks lowText, the first 15 lookups pass and the 16th sets id to
    // R.id.lowText and breaks. The thrown message then ends with the resource name of lowText, and
    // no binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
