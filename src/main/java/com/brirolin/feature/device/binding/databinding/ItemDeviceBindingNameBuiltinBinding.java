/*
 * Wraps one inflated list-item layout holding a checked icon, a name text and a split line, and
 * gives typed access to those three views. Callers either use one of the inflate overloads, which
 * both end in bind, or pass an already inflated view straight to bind. bind looks up each child by
 * ID and builds the holder only if all three are present.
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

public final class ItemDeviceBindingNameBuiltinBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final TextView name;

  @NonNull
  public final View splitLine;

  private ItemDeviceBindingNameBuiltinBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checked, @NonNull TextView name, @NonNull View splitLine) {
    this.rootView = rootView;
    this.checked = checked;
    this.name = name;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBindingNameBuiltinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBindingNameBuiltinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Passing the parent still lets it build layout params,
    // and the view is added separately below. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.item_device_binding_name_builtin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBindingNameBuiltinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checked;
      ImageView checked = (ImageView) rootView.findViewById(id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.split_line;
      View splitLine = rootView.findViewById(id);
      if (splitLine == null) {
        break missingId;
      }

      return new ItemDeviceBindingNameBuiltinBinding((RelativeLayout) rootView, checked, name,
          splitLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
