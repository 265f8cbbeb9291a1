/*
 * Binds layout_number_picker: a ConstraintLayout root with title, cancel and confirm TextViews, a
 * WheelView named numberOptions and a FrameLayout named numberOptionsContainer. inflate creates
 * the tree, adds it to a parent only when attachToParent is true, and passes the root to bind.
 * bind looks up the five children in a fixed order. It then either returns a binding holding all
 * of them or throws, naming the first missing ID.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;
import com.ixdevex.icam.core.widget.picker.wheelview.WheelView;

public final class LayoutNumberPickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final WheelView numberOptions;

  @NonNull
  public final FrameLayout numberOptionsContainer;

  @NonNull
  public final TextView title;

  public LayoutNumberPickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull WheelView numberOptions,
      @NonNull FrameLayout numberOptionsContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.numberOptions = numberOptions;
    this.numberOptionsContainer = numberOptionsContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_number_picker, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException at this
      // line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.numberOptions;
      // findChildViewById searches the root's descendants at any depth but never matches the root
      // itself. numberOptions is therefore found wherever it sits below the root.
      WheelView numberOptions = ViewBindings.findChildViewById(rootView, id);
      if (numberOptions == null) {
        break missingId;
      }

      id = R.id.numberOptionsContainer;
      FrameLayout numberOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (numberOptionsContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The constructor stores the found views as given, with
      // no further checks.
      return new LayoutNumberPickerBinding((ConstraintLayout) rootView, cancel, confirm,
          numberOptions, numberOptionsContainer, title);
    }
    // id still holds the value from the lookup that failed, so the resource name points at the
    // exact view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
