/*
 * Holds typed references to the views of the activity_statistics layout, with a RelativeLayout as
 * its root. inflate builds the tree and passes it to bind, and bind can also be called on a tree
 * that is already inflated. bind resolves seven required children by id and throws on the first
 * one missing, so every field of a built instance refers to a real view.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.view.ACCameraShowErrorView;

public final class ActivityStatisticsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ListView doubleLightList;

  /**
   * The lookup for this field is generic, so a view with this id but of another class fails with
   * ClassCastException at assignment instead of taking the missing-id path.
   */
  @NonNull
  public final ACCameraShowErrorView llPlaybackViewCloudServiceNone;

  @NonNull
  public final RelativeLayout rlBkg;

  @NonNull
  public final RelativeLayout rlStatistics;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvEmpty;

  public ActivityStatisticsBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView doubleLightList,
      @NonNull ACCameraShowErrorView llPlaybackViewCloudServiceNone,
      @NonNull RelativeLayout rlBkg, @NonNull RelativeLayout rlStatistics, @NonNull View toolbar,
      @NonNull TextView tvDays, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.doubleLightList = doubleLightList;
    this.llPlaybackViewCloudServiceNone = llPlaybackViewCloudServiceNone;
    this.rlBkg = rlBkg;
    this.rlStatistics = rlStatistics;
    this.toolbar = toolbar;
    this.tvDays = tvDays;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached, and its layout_ attributes are not applied
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a given parent only provides layout params, and
    // addView below runs only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatisticsBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Each id is stored before its lookup, so after a break id names the view that was absent. The
    // order is alphabetical by field, from double_light_list to tv_empty, and only the first miss
    // is reported.
    missingId: {
      id = R.id.double_light_list;
      ListView doubleLightList = ViewBindings.findChildViewById(rootView, id);
      if (doubleLightList == null) {
        break missingId;
      }

      id = R.id.ll_playback_view_cloud_service_none;
      ACCameraShowErrorView llPlaybackViewCloudServiceNone = ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackViewCloudServiceNone == null) {
        break missingId;
      }

      id = R.id.rl_bkg;
      RelativeLayout rlBkg = ViewBindings.findChildViewById(rootView, id);
      if (rlBkg == null) {
        break missingId;
      }

      id = R.id.rl_statistics;
      RelativeLayout rlStatistics = ViewBindings.findChildViewById(rootView, id);
      if (rlStatistics == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root itself is never searched for, only cast, so a root that is not a RelativeLayout
      // throws ClassCastException here even when every child was found.
      return new ActivityStatisticsBinding((RelativeLayout) rootView, doubleLightList,
          llPlaybackViewCloudServiceNone, rlBkg, rlStatistics, toolbar, tvDays, tvEmpty);
    }
    // Builds the error text from the resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
