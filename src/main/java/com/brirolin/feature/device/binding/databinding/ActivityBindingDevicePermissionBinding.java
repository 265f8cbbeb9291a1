/*
 * Holds the three required children of the activity_binding_device_permission layout, a back
 * image, a description text and a setting button, under a RelativeLayout root. Either inflate
 * overload builds the tree and passes it to bind. bind resolves back, desc and setting by ID and
 * throws, naming the first absent one, if any lookup returns null.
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

public final class ActivityBindingDevicePermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView descText;

  /**
   * If the view with the setting ID is not a Button, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Button settingButton;

  private ActivityBindingDevicePermissionBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView backImage, @NonNull TextView descText, @NonNull Button settingButton) {
    this.rootLayout = rootLayout;
    this.backImage = backImage;
    this.descText = descText;
    this.settingButton = settingButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindingDevicePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDevicePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root is not added twice. When attachToParent is true, the
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_binding_device_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDevicePermissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup searches the whole subtree of rootView, not only its direct children, and the
      // checks stop at the first null.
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

      id = R.id.setting;
      Button settingButton = rootView.findViewById(id);
      if (settingButton == null) {
        break missingId;
      }

      return new ActivityBindingDevicePermissionBinding((RelativeLayout) rootView, backImage,
          descText, settingButton);
    }
    // id holds the ID of the failed lookup; for example, it is setting if only the button is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
