/*
 * Maps the signal check layout to its root and eight views. inflate creates the layout without
 * attaching it, adds it to the parent only when asked, and then calls bind. bind looks up each id
 * in the order the fields are declared and stops at the first one that is missing. Once built, the
 * binding gives non-null access to the picture, the progress views, the result views and both
 * buttons.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_setting.R;

/** View binding of activity_signal_detection: the device's picture, the check's progress and result, and its buttons. */
public final class ActivitySignalDetectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final Button complete;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView loadingDescription;

  @NonNull
  public final Button refresh;

  @NonNull
  public final LinearLayout resultContainer;

  @NonNull
  public final TextView resultText;

  /**
   * Public, so a binding can also be built from views without running the lookups.
   */
  public ActivitySignalDetectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover, @NonNull Button complete, @NonNull TextView descriptionText, @NonNull ProgressBar loading, @NonNull TextView loadingDescription, @NonNull Button refresh, @NonNull LinearLayout resultContainer, @NonNull TextView resultText) {
    this.rootView = rootView;
    this.cover = cover;
    this.complete = complete;
    this.descriptionText = descriptionText;
    this.loading = loading;
    this.loadingDescription = loadingDescription;
    this.refresh = refresh;
    this.resultContainer = resultContainer;
    this.resultText = resultText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignalDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated detached and added nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignalDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's root, not the parent, is returned.
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_signal_detection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignalDetectionBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the error after the block names the one that failed.
    int id;
    missingId: {
      // The lookups run from cover to resultText. If several ids are missing, only the first in
      // this order is reported.
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.complete;
      Button complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loadingDescription;
      TextView loadingDescription = ViewBindings.findChildViewById(rootView, id);
      if (loadingDescription == null) {
        break missingId;
      }

      id = R.id.refresh;
      Button refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.resultContainer;
      LinearLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root has another type throws
      // ClassCastException here.
      return new ActivitySignalDetectionBinding((LinearLayout) rootView, cover, complete, descriptionText, loading, loadingDescription, refresh, resultContainer, resultText);
    }
    // Reached only when a lookup gives null; the full resource name is put into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
