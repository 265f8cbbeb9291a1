/*
 * Ties the layout fragment_definition_bottom_dialog to typed fields. Both inflate overloads lead
 * into bind, which looks up the required RecyclerView child and wraps it together with the root.
 * The root is cast to FrameLayout, so the layout's top view must be one. If definitionRv is
 * missing, bind throws a NullPointerException that names the resource.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.module.device.call.R;

public final class FragmentDefinitionBottomDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView definitionRv;

  public FragmentDefinitionBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView definitionRv) {
    this.rootView = rootView;
    this.definitionRv = definitionRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so the returned view is the
    // layout's own root, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.fragment_definition_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup record its id and jump to one shared error path
    // instead of repeating the throw.
    missingId: {
      RecyclerView definitionRv = ViewBindings.findChildViewById(rootView, R.id.definitionRv);
      if (definitionRv == null) {
        id = R.id.definitionRv;
        break missingId;
      }
      return new FragmentDefinitionBottomDialogBinding((FrameLayout) rootView, definitionRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
