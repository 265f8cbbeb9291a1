/*
 * Binds the notification_settings_item layout: a RelativeLayout root and the SettingItemSwitchView
 * inside it. inflate passes the inflated root to bind, which finds switch_view among the root's
 * descendants. If the view is absent, bind throws with the id's name, so a returned instance
 * always has both fields set.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.SettingItemSwitchView;
import com.tg.app.R;

public final class NotificationSettingsItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SettingItemSwitchView switchView;

  public NotificationSettingsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull SettingItemSwitchView switchView) {
    this.rootView = rootView;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the layout's own root is bound. Passing attachToParent as
   * true requires a non-null parent.
   */
  @NonNull
  public static NotificationSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A single lookup guards the constructor. On failure, id still holds R.id.switch_view for the
   * message. The cast to RelativeLayout comes after the lookup, so a root of another type throws
   * ClassCastException only once the switch has been found.
   */
  @NonNull
  public static NotificationSettingsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.switch_view;
      SettingItemSwitchView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      return new NotificationSettingsItemBinding((RelativeLayout) rootView, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
