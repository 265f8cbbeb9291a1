/*
 * Typed holder for a searched-device list item with connect and identity texts, an icon and a name
 * under a RelativeLayout root. Both inflate overloads inflate the item layout and pass it to bind.
 * bind resolves the four children by ID and builds the holder only when all are found, so callers
 * can read the public fields without null checks.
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

public final class ItemDeviceBindingSearchedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView connect;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView identity;

  @NonNull
  public final TextView name;

  private ItemDeviceBindingSearchedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView connect, @NonNull ImageView icon, @NonNull TextView identity,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.connect = connect;
    this.icon = icon;
    this.identity = identity;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBindingSearchedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBindingSearchedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. When attachToParent is true the root is added to parent,
    // which must then be non-null.
    View root = inflater.inflate(R.layout.item_device_binding_searched, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBindingSearchedBinding bind(@NonNull View rootView) {
    int id;
    // The IDs are checked in the order connect, icon, identity, name, and id always holds the one
    // being looked up. So if icon is missing, the exception names the icon resource even when
    // later views are missing too.
    missingId: {
      id = R.id.connect;
      TextView connect = (TextView) rootView.findViewById(id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.identity;
      TextView identity = (TextView) rootView.findViewById(id);
      if (identity == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      return new ItemDeviceBindingSearchedBinding((RelativeLayout) rootView, connect, icon,
          identity, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
