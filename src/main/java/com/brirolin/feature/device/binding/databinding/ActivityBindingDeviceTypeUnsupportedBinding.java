/*
 * Holds the views of the screen telling the user a way of adding a device is unsupported: a back
 * icon, a description text and a next button under a LinearLayout root. Both inflate overloads end
 * in bind, which looks each required view up by id and builds the binding only when all three are
 * found.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.brirolin.feature.device.binding.R;

/**
 * Binding for the screen that says a way of adding is not supported.
 */
public final class ActivityBindingDeviceTypeUnsupportedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView descText;

  @NonNull
  public final Button next;

  private ActivityBindingDeviceTypeUnsupportedBinding(@NonNull LinearLayout rootView, @NonNull ImageView back, @NonNull TextView descText, @NonNull Button next) {
    this.rootView = rootView;
    this.back = back;
    this.descText = descText;
    this.next = next;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindingDeviceTypeUnsupportedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceTypeUnsupportedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added by hand afterwards, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_binding_device_type_unsupported, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceTypeUnsupportedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null check, so breaking out of this labelled
    // block at the first missing view carries that view's id down to the exception message.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityBindingDeviceTypeUnsupportedBinding((LinearLayout) rootView, back, descText, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
