/*
 * Maps the views of the fragment_feeder_control layout to typed fields. inflate() builds the view
 * tree and hands its root to bind(), which looks up each id and stops at the first one it cannot
 * find.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device_feed.R;

/**
 * Every field is non-null, because bind constructs the object only after all five lookups succeed.
 */
public final class FragmentFeederControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout manualFeedContainer;

  @NonNull
  public final TextView microphoneButton;

  @NonNull
  public final TextView timingButton;

  @NonNull
  public final TextView recordsButton;

  @NonNull
  public final TextView settingButton;

  /**
   * Private, so bind is the only way to build the object and the lookups are always run.
   */
  private FragmentFeederControlBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout manualFeedContainer, @NonNull TextView microphoneButton,
      @NonNull TextView timingButton, @NonNull TextView recordsButton,
      @NonNull TextView settingButton) {
    this.rootView = rootView;
    this.manualFeedContainer = manualFeedContainer;
    this.microphoneButton = microphoneButton;
    this.timingButton = timingButton;
    this.recordsButton = recordsButton;
    this.settingButton = settingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeederControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root is returned. The root is then added by
    // hand, and attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_feeder_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeederControlBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that the error after the block names the one that
    // failed.
    int id;
    missingId: {
      id = R.id.manualFeedContainer;
      // The search covers the root's descendants, and a view that is not found gives null.
      LinearLayout manualFeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (manualFeedContainer == null) break missingId;
      id = R.id.microphoneButton;
      TextView microphoneButton = ViewBindings.findChildViewById(rootView, id);
      if (microphoneButton == null) break missingId;
      id = R.id.timingButton;
      TextView timingButton = ViewBindings.findChildViewById(rootView, id);
      if (timingButton == null) break missingId;
      id = R.id.recordsButton;
      TextView recordsButton = ViewBindings.findChildViewById(rootView, id);
      if (recordsButton == null) break missingId;
      id = R.id.settingButton;
      TextView settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) break missingId;
      // The root is cast to LinearLayout; a layout whose root has another type fails here with
      // ClassCastException.
      return new FragmentFeederControlBinding((LinearLayout) rootView, manualFeedContainer,
          microphoneButton, timingButton, recordsButton, settingButton);
    }
    // getResourceName gives the full resource name of the missing id, which goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
