/*
 * Binds the activity_binding_device_name_configure layout and exposes six children as typed
 * fields: a back image, two texts, an editable name field, a RecyclerView list and a button.
 * inflate builds the tree, optionally attaches it to a parent, and passes it to bind, which finds
 * each child by ID under the root. Construction succeeds only when every child is present; a
 * single missing one aborts with an exception naming that ID. The class sets no adapter or text
 * and only holds the references.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brirolin.feature.device.binding.R;

public final class ActivityBindingDeviceNameConfigureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final EditText deviceNameEdit;

  /**
   * Found under the list ID. No adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView titleText;

  private ActivityBindingDeviceNameConfigureBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView backImage, @NonNull TextView descText, @NonNull EditText deviceNameEdit,
      @NonNull RecyclerView listRecycler, @NonNull Button nextButton,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.backImage = backImage;
    this.descText = descText;
    this.deviceNameEdit = deviceNameEdit;
    this.listRecycler = listRecycler;
    this.nextButton = nextButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindingDeviceNameConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceNameConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so the root is added
    // exactly once, by the addView below. A true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_binding_device_name_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceNameConfigureBinding bind(@NonNull View rootView) {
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

      // The EditText sits under device_name. bind requires it, so a layout without this view
      // cannot be bound by this class.
      id = R.id.device_name;
      EditText deviceNameEdit = rootView.findViewById(id);
      if (deviceNameEdit == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView listRecycler = rootView.findViewById(id);
      if (listRecycler == null) {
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

      // The cast assumes the layout's top element is a RelativeLayout.
      return new ActivityBindingDeviceNameConfigureBinding((RelativeLayout) rootView, backImage,
          descText, deviceNameEdit, listRecycler, nextButton, titleText);
    }
    // getResourceName gives the package-qualified name, so the exception message names the missing
    // view instead of giving its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
