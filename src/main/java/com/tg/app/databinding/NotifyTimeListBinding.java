/*
 * Turns the notify_time_list layout into typed view references: inflate builds the view tree and
 * passes its root to bind, which finds the one required child by id. If that child is absent, bind
 * throws an exception naming the id. Both RelativeLayout fields hold the root view itself.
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

import com.tg.app.R;
import com.widget.TGListView;

public final class NotifyTimeListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TGListView intervalList;

  /**
   * Same object as rootLayout; bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final RelativeLayout llScanQrcodeLayout;

  public NotifyTimeListBinding(@NonNull RelativeLayout rootLayout,
      @NonNull TGListView intervalList, @NonNull RelativeLayout llScanQrcodeLayout) {
    this.rootLayout = rootLayout;
    this.intervalList = intervalList;
    this.llScanQrcodeLayout = llScanQrcodeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static NotifyTimeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyTimeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the parent only supplies layout params; the view is added by
    // hand next, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.notify_time_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyTimeListBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.interval_list;
      TGListView intervalList = ViewBindings.findChildViewById(rootView, id);
      if (intervalList == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own view is taken by cast; a
      // root that is not a RelativeLayout throws ClassCastException.
      RelativeLayout llScanQrcodeLayout = (RelativeLayout) rootView;

      return new NotifyTimeListBinding((RelativeLayout) rootView, intervalList,
          llScanQrcodeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
