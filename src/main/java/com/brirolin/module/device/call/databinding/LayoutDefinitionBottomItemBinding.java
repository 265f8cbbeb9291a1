/*
 * Binds layout_definition_bottom_item, whose root is itself the TextView, so no child lookup is
 * needed: one view object fills both rootView and hintTitle.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brirolin.module.device.call.R;

public final class LayoutDefinitionBottomItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView hintTitle;

  public LayoutDefinitionBottomItemBinding(@NonNull TextView rootView,
      @NonNull TextView hintTitle) {
    this.rootView = rootView;
    this.hintTitle = hintTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_definition_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDefinitionBottomItemBinding bind(@NonNull View rootView) {
    // With no child lookup, a null root is the only case checked here; a root that is not a
    // TextView fails at the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // hintTitle and rootView refer to the same view, so text set through either one shows in the
    // same widget.
    TextView hintTitle = (TextView) rootView;

    return new LayoutDefinitionBottomItemBinding((TextView) rootView, hintTitle);
  }
}
