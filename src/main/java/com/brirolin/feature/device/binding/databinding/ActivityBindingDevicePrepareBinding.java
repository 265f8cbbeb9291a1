/*
 * Binds the activity_binding_device_prepare layout under a RelativeLayout root. It holds a
 * checkbox, description and title texts, an image, a next button and a BasicNavigationPageTop
 * navigation bar. The inflate overloads create the tree and delegate to bind, which finds the six
 * children by ID in a fixed order. bind returns the binding only when none is missing. On the
 * first missing ID it stops and throws, so the binding is never built half-filled.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirolin.base.ui.design.BasicNavigationPageTop;
import com.brirolin.feature.device.binding.R;

public final class ActivityBindingDevicePrepareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final CheckBox checkedBox;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView titleText;

  /**
   * This field has a custom view type, BasicNavigationPageTop. The view with the top ID must be of
   * that type, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BasicNavigationPageTop topNavigation;

  private ActivityBindingDevicePrepareBinding(@NonNull RelativeLayout rootLayout,
      @NonNull CheckBox checkedBox, @NonNull TextView descText, @NonNull ImageView imageView,
      @NonNull Button nextButton, @NonNull TextView titleText,
      @NonNull BasicNavigationPageTop topNavigation) {
    this.rootLayout = rootLayout;
    this.checkedBox = checkedBox;
    this.descText = descText;
    this.imageView = imageView;
    this.nextButton = nextButton;
    this.titleText = titleText;
    this.topNavigation = topNavigation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindingDevicePrepareBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDevicePrepareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Adding is left to the addView below, which needs
    // a non-null parent when requested.
    View root = inflater.inflate(R.layout.activity_binding_device_prepare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDevicePrepareBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The checks stop at the first null: if checked is absent, none of the other five lookups
      // run and the message names checked.
      id = R.id.checked;
      CheckBox checkedBox = rootView.findViewById(id);
      if (checkedBox == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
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

      id = R.id.top;
      BasicNavigationPageTop topNavigation = rootView.findViewById(id);
      if (topNavigation == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout.
      return new ActivityBindingDevicePrepareBinding((RelativeLayout) rootView, checkedBox,
          descText, imageView, nextButton, titleText, topNavigation);
    }
    // Resolves the ID where the checks stopped to its resource name; for example, a missing top
    // bar is reported under the name of the top ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
