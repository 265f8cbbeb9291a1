/*
 * Holds typed references to the six required child views of the activity_binding_device_failed
 * layout, under a RelativeLayout root. The inflate overloads build the tree and hand it to bind,
 * and bind may also be called on a tree inflated elsewhere. bind resolves each child by ID and
 * either returns a complete instance or throws with the name of the first ID it could not find.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirolin.feature.device.binding.R;

public final class ActivityBindingDeviceFailedBinding implements ViewBinding {
  /**
   * This is the root of the layout. bind casts the supplied view to RelativeLayout, so a different
   * top element fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView homeText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView titleText;

  private ActivityBindingDeviceFailedBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView backImage, @NonNull TextView descText, @NonNull TextView homeText,
      @NonNull ImageView imageView, @NonNull Button nextButton, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.backImage = backImage;
    this.descText = descText;
    this.homeText = homeText;
    this.imageView = imageView;
    this.nextButton = nextButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindingDeviceFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is created detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params. Adding is done separately below and
    // only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_binding_device_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceFailedBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The order of checks decides which ID the error names: if both desc and title are absent,
      // the checks stop at desc and the message names desc.
      id = R.id.back;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.home;
      TextView homeText = rootView.findViewById(id);
      if (homeText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.next;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ActivityBindingDeviceFailedBinding((RelativeLayout) rootView, backImage, descText,
          homeText, imageView, nextButton, titleText);
    }
    // Only reached by a break, with id still holding the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
