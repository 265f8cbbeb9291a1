/*
 * Holds the views of the Wi-Fi step of device binding: the network name field, a toggle icon and a
 * RecyclerView for nearby networks, the password field with a visibility checkbox, and a next
 * button. Inflation always goes through bind, which needs all six views to be present and
 * otherwise throws, naming the first id it could not find.
 */
package com.brirolin.feature.device.binding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.brirolin.feature.device.binding.R;

/**
 * Binding for the Wi-Fi screen of the binding flow: the home network name with its list of nearby networks, and its password.
 */
public final class ActivityBindingDeviceWifiConfigureBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding contract expects.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText ssid;

  @NonNull
  public final ImageView showWifiList;

  @NonNull
  public final RecyclerView wifiList;

  @NonNull
  public final EditText password;

  @NonNull
  public final CheckBox passwordVisibility;

  @NonNull
  public final Button next;

  private ActivityBindingDeviceWifiConfigureBinding(@NonNull LinearLayout rootView, @NonNull EditText ssid, @NonNull ImageView showWifiList, @NonNull RecyclerView wifiList, @NonNull EditText password, @NonNull CheckBox passwordVisibility, @NonNull Button next) {
    this.rootView = rootView;
    this.ssid = ssid;
    this.showWifiList = showWifiList;
    this.wifiList = wifiList;
    this.password = password;
    this.passwordVisibility = passwordVisibility;
    this.next = next;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindingDeviceWifiConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindingDeviceWifiConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added by hand below, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_binding_device_wifi_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindingDeviceWifiConfigureBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order ssid, show_wifi_list, wifi_list, password,
    // password_visibility, next; the break leaves id at the first one missing, e.g. R.id.wifi_list
    // when only the list is absent, and the later lookups are skipped.
    missingId: {
      id = R.id.ssid;
      EditText ssid = rootView.findViewById(id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.show_wifi_list;
      ImageView showWifiList = rootView.findViewById(id);
      if (showWifiList == null) {
        break missingId;
      }

      id = R.id.wifi_list;
      RecyclerView wifiList = rootView.findViewById(id);
      if (wifiList == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_visibility;
      CheckBox passwordVisibility = rootView.findViewById(id);
      if (passwordVisibility == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      return new ActivityBindingDeviceWifiConfigureBinding((LinearLayout) rootView, ssid, showWifiList, wifiList, password, passwordVisibility, next);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
