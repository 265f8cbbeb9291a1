/*
 * Gives typed access to the four required children of the
 * activity_binding_device_network_configure layout: a back image plus title, description and
 * search texts. Inflating goes through inflate, which ends in bind. bind checks back, desc,
 * search_text and title in that order and builds the binding only when all four are found;
 * otherwise it throws with the name of the first missing ID.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirolin.feature.device.binding.R;

public final class ActivityBindingDeviceNetworkConfigureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final TextView titleText;

  private ActivityBindingDeviceNetworkConfigureBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView backImage, @NonNull TextView descText, @NonNull TextView searchText,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.backImage = backImage;
    this.descText = descText;
    this.searchText = searchText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindingDeviceNetworkConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that gives a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceNetworkConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. The addView below does the attaching and
    // requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_binding_device_network_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceNetworkConfigureBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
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

      // Each step first stores its ID in id, so a break leaves exactly this value for the error
      // message.
      id = R.id.search_text;
      TextView searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast requires the root to be a
      // RelativeLayout.
      return new ActivityBindingDeviceNetworkConfigureBinding((RelativeLayout) rootView, backImage,
          descText, searchText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
