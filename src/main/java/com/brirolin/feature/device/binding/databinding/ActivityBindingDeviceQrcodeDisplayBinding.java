/*
 * Binds the activity_binding_device_qrcode_display layout and exposes six children: three
 * ImageViews (animation, back, qrcode), a checkbox, a next button and an other_binding_type text.
 * inflate creates the tree and hands it to bind, which resolves the six children by ID, starting
 * with animation and ending with qrcode. The binding is built only when all six are present;
 * otherwise bind throws with the name of the first missing ID. The class sets no images or
 * listeners and only holds the references.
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

import com.brirolin.feature.device.binding.R;

public final class ActivityBindingDeviceQrcodeDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * The three ImageView fields share a type and differ only by ID. No type check in bind tells
   * them apart, so swapping their IDs in the layout would swap which view each field points to.
   */
  @NonNull
  public final ImageView animationImage;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final CheckBox checkedBox;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView otherBindingTypeText;

  @NonNull
  public final ImageView qrcodeImage;

  private ActivityBindingDeviceQrcodeDisplayBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView animationImage, @NonNull ImageView backImage,
      @NonNull CheckBox checkedBox, @NonNull Button nextButton,
      @NonNull TextView otherBindingTypeText, @NonNull ImageView qrcodeImage) {
    this.rootLayout = rootLayout;
    this.animationImage = animationImage;
    this.backImage = backImage;
    this.checkedBox = checkedBox;
    this.nextButton = nextButton;
    this.otherBindingTypeText = otherBindingTypeText;
    this.qrcodeImage = qrcodeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindingDeviceQrcodeDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceQrcodeDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced false so the root is added only by the addView below. A true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_binding_device_qrcode_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceQrcodeDisplayBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Order matters only for the error: with animation and qrcode both absent, the message names
      // animation.
      id = R.id.animation;
      ImageView animationImage = rootView.findViewById(id);
      if (animationImage == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.checked;
      CheckBox checkedBox = rootView.findViewById(id);
      if (checkedBox == null) {
        break missingId;
      }

      id = R.id.next;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.other_binding_type;
      TextView otherBindingTypeText = rootView.findViewById(id);
      if (otherBindingTypeText == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcodeImage = rootView.findViewById(id);
      if (qrcodeImage == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast requires a RelativeLayout root.
      return new ActivityBindingDeviceQrcodeDisplayBinding((RelativeLayout) rootView, animationImage,
          backImage, checkedBox, nextButton, otherBindingTypeText, qrcodeImage);
    }
    // When the block is left, id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
