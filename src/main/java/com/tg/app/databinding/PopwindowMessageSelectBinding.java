/*
 * Binds the popwindow_message_select layout: a RelativeLayout root, which also fills
 * messageSelectRel, and the ListView under select_list. The inflate methods inflate the layout and
 * always pass it to bind. bind throws a NullPointerException naming select_list if that list is
 * missing.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class PopwindowMessageSelectBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout messageSelectRel;

  @NonNull
  public final ListView selectList;

  /**
   * Stores the views unchecked; only bind ensures the list is non-null.
   */
  public PopwindowMessageSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout messageSelectRel, @NonNull ListView selectList) {
    this.rootView = rootView;
    this.messageSelectRel = messageSelectRel;
    this.selectList = selectList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowMessageSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static PopwindowMessageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popwindow_message_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowMessageSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Java accepts the use of id after this block because the only break follows the assignment of
    // select_list's id.
    missingId: {
      // The root itself carries this id, so it is cast rather than searched for; a root of another
      // type throws ClassCastException before any lookup.
      RelativeLayout messageSelectRel = (RelativeLayout) rootView;

      id = R.id.select_list;
      ListView selectList = ViewBindings.findChildViewById(rootView, id);
      if (selectList == null) {
        break missingId;
      }

      return new PopwindowMessageSelectBinding((RelativeLayout) rootView, messageSelectRel,
          selectList);
    }
    // Reached only when select_list is missing; the id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
