/*
 * Wraps the view tree of the activity_binding_device_bound layout and holds typed references to
 * its ten required child views, so callers use fields instead of repeated lookups. Callers can
 * inflate the layout through either inflate method, and both end in bind. They can also hand a
 * tree inflated elsewhere to bind directly. bind looks up every child by ID under the root and
 * builds the instance only when all ten are found; otherwise it throws, naming the first missing
 * ID. Every reference is final and set once in the private constructor, so an instance never
 * changes which views it points to.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirolin.feature.device.binding.R;

public final class ActivityBindingDeviceBoundBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the passed view to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RelativeLayout bindAsNewLayout;

  @NonNull
  public final TextView connectText;

  @NonNull
  public final TextView connect2Text;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView icon2Image;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView name2Text;

  @NonNull
  public final TextView ownerText;

  @NonNull
  public final RelativeLayout requestShareLayout;

  private ActivityBindingDeviceBoundBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView backImage, @NonNull RelativeLayout bindAsNewLayout,
      @NonNull TextView connectText, @NonNull TextView connect2Text, @NonNull ImageView iconImage,
      @NonNull ImageView icon2Image, @NonNull TextView nameText, @NonNull TextView name2Text,
      @NonNull TextView ownerText, @NonNull RelativeLayout requestShareLayout) {
    this.rootLayout = rootLayout;
    this.backImage = backImage;
    this.bindAsNewLayout = bindAsNewLayout;
    this.connectText = connectText;
    this.connect2Text = connect2Text;
    this.iconImage = iconImage;
    this.icon2Image = icon2Image;
    this.nameText = nameText;
    this.name2Text = name2Text;
    this.ownerText = ownerText;
    this.requestShareLayout = requestShareLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindingDeviceBoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceBoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left false here and done below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_binding_device_bound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceBoundBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order, back first and request_share last. A lookup that returns
      // null jumps straight to the error path, so when several views are missing only the earliest
      // one in this order is named.
      id = R.id.back;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.bind_as_new;
      RelativeLayout bindAsNewLayout = rootView.findViewById(id);
      if (bindAsNewLayout == null) {
        break missingId;
      }

      id = R.id.connect;
      TextView connectText = rootView.findViewById(id);
      if (connectText == null) {
        break missingId;
      }

      id = R.id.connect2;
      TextView connect2Text = rootView.findViewById(id);
      if (connect2Text == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2Image = rootView.findViewById(id);
      if (icon2Image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.name2;
      TextView name2Text = rootView.findViewById(id);
      if (name2Text == null) {
        break missingId;
      }

      id = R.id.owner;
      TextView ownerText = rootView.findViewById(id);
      if (ownerText == null) {
        break missingId;
      }

      id = R.id.request_share;
      RelativeLayout requestShareLayout = rootView.findViewById(id);
      if (requestShareLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityBindingDeviceBoundBinding((LinearLayout) rootView, backImage,
          bindAsNewLayout, connectText, connect2Text, iconImage, icon2Image, nameText, name2Text,
          ownerText, requestShareLayout);
    }
    // Turns the numeric ID left by the failed step into its resource name for the message; for
    // example, a missing owner view is reported by the name of the owner ID rather than its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
