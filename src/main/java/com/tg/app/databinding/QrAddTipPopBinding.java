/*
 * Binds the qr_add_tip_pop layout: a RelativeLayout root holding the add_close button and the
 * ap_tip_top container. The inflate methods inflate the layout and always pass the result to bind.
 * bind looks up the button first and then the container, and it throws a NullPointerException
 * naming the first of them it can't find.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class QrAddTipPopBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton addClose;

  @NonNull
  public final LinearLayout apTipTop;

  /**
   * Stores the views unchecked; only bind guarantees that both of them are non-null.
   */
  public QrAddTipPopBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton addClose,
      @NonNull LinearLayout apTipTop) {
    this.rootView = rootView;
    this.addClose = addClose;
    this.apTipTop = apTipTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrAddTipPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is called on it.
   */
  @NonNull
  public static QrAddTipPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.qr_add_tip_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrAddTipPopBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id holds the id of the lookup in progress, so a break leaves it naming the missing view; if
    // add_close is absent, ap_tip_top is never searched.
    missingId: {
      id = R.id.add_close;
      ImageButton addClose = ViewBindings.findChildViewById(rootView, id);
      if (addClose == null) {
        break missingId;
      }

      id = R.id.ap_tip_top;
      LinearLayout apTipTop = ViewBindings.findChildViewById(rootView, id);
      if (apTipTop == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new QrAddTipPopBinding((RelativeLayout) rootView, addClose, apTipTop);
    }
    // Reached only through a break; the id becomes its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
