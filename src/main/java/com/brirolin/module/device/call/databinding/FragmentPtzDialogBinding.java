/*
 * Binds fragment_ptz_dialog, a layout rooted in a FrameLayout that holds a close ImageView and a
 * PtzControlView, to typed fields. Both inflate overloads inflate the view detached, optionally
 * add it to the parent, then hand the root to bind. bind resolves the children in order, close
 * before ptz, and stops at the first one missing by throwing a NullPointerException with that
 * view's resource name.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.widget.PtzControlView;
import com.brirolin.module.device.call.R;

public final class FragmentPtzDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final PtzControlView ptz;

  public FragmentPtzDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull PtzControlView ptz) {
    this.rootView = rootView;
    this.close = close;
    this.ptz = ptz;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPtzDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPtzDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root; attaching during inflate
    // would return the parent instead and break the FrameLayout cast in bind.
    View root = inflater.inflate(R.layout.fragment_ptz_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPtzDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView close = ViewBindings.findChildViewById(rootView, R.id.close);
      if (close == null) {
        id = R.id.close;
        break missingId;
      }
      PtzControlView ptz = ViewBindings.findChildViewById(rootView, R.id.ptz);
      if (ptz == null) {
        id = R.id.ptz;
        break missingId;
      }
      return new FragmentPtzDialogBinding((FrameLayout) rootView, close, ptz);
    }
    // getResourceName turns the recorded id into its full resource name for the message. For
    // example, if ptz is absent, only ptz is reported, even when close was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
