/*
 * Wraps the nav_header_main_button layout and exposes typed references to its views, so callers
 * reach each child through a field instead of repeated lookups. Either inflate variant builds the
 * view tree and passes it to bind. bind looks up every required child by resource id and only then
 * calls the constructor, so a finished instance holds non-null references to all twenty-three
 * views. If a child id is absent, bind stops at the first one in its lookup order and throws a
 * NullPointerException naming that id. The fields are final and set once, so an instance stays
 * tied to the tree it was bound to.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class NavHeaderMainButtonBinding implements ViewBinding {
  /**
   * The top of the inflated tree, returned by getRoot. It is the same object as rlNavHeader,
   * because bind passes the one cast root to both constructor parameters.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView deviceCount;

  @NonNull
  public final RelativeLayout firstArea;

  @NonNull
  public final ImageView headerAbout;

  @NonNull
  public final ImageView headerDeveloper;

  @NonNull
  public final ImageView headerExitsdk;

  @NonNull
  public final ImageView headerHelp;

  @NonNull
  public final ImageView headerLogout;

  @NonNull
  public final ImageView headerSecure;

  @NonNull
  public final ImageView headerTool;

  @NonNull
  public final LinearLayout llAccount;

  @NonNull
  public final ImageView rightArrowDeveloper;

  /**
   * bind does not find this view by id; it casts the root view itself into this field. It
   * therefore has no missing-id check, and anything done to it also affects rootView.
   */
  @NonNull
  public final RelativeLayout rlNavHeader;

  @NonNull
  public final RelativeLayout rlNavHeaderAbout;

  @NonNull
  public final RelativeLayout rlNavHeaderAccount;

  @NonNull
  public final RelativeLayout rlNavHeaderDeveloper;

  @NonNull
  public final RelativeLayout rlNavHeaderExitSdk;

  @NonNull
  public final RelativeLayout rlNavHeaderHelp;

  @NonNull
  public final RelativeLayout rlNavHeaderLogout;

  @NonNull
  public final RelativeLayout rlNavHeaderPhone;

  @NonNull
  public final RelativeLayout rlNavHeaderTool;

  @NonNull
  public final RelativeLayout secondArea;

  @NonNull
  public final TextView textPhone;

  public NavHeaderMainButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deviceCount, @NonNull RelativeLayout firstArea,
      @NonNull ImageView headerAbout, @NonNull ImageView headerDeveloper,
      @NonNull ImageView headerExitsdk, @NonNull ImageView headerHelp,
      @NonNull ImageView headerLogout, @NonNull ImageView headerSecure,
      @NonNull ImageView headerTool, @NonNull LinearLayout llAccount,
      @NonNull ImageView rightArrowDeveloper, @NonNull RelativeLayout rlNavHeader,
      @NonNull RelativeLayout rlNavHeaderAbout, @NonNull RelativeLayout rlNavHeaderAccount,
      @NonNull RelativeLayout rlNavHeaderDeveloper, @NonNull RelativeLayout rlNavHeaderExitSdk,
      @NonNull RelativeLayout rlNavHeaderHelp, @NonNull RelativeLayout rlNavHeaderLogout,
      @NonNull RelativeLayout rlNavHeaderPhone, @NonNull RelativeLayout rlNavHeaderTool,
      @NonNull RelativeLayout secondArea, @NonNull TextView textPhone) {
    this.rootView = rootView;
    this.deviceCount = deviceCount;
    this.firstArea = firstArea;
    this.headerAbout = headerAbout;
    this.headerDeveloper = headerDeveloper;
    this.headerExitsdk = headerExitsdk;
    this.headerHelp = headerHelp;
    this.headerLogout = headerLogout;
    this.headerSecure = headerSecure;
    this.headerTool = headerTool;
    this.llAccount = llAccount;
    this.rightArrowDeveloper = rightArrowDeveloper;
    this.rlNavHeader = rlNavHeader;
    this.rlNavHeaderAbout = rlNavHeaderAbout;
    this.rlNavHeaderAccount = rlNavHeaderAccount;
    this.rlNavHeaderDeveloper = rlNavHeaderDeveloper;
    this.rlNavHeaderExitSdk = rlNavHeaderExitSdk;
    this.rlNavHeaderHelp = rlNavHeaderHelp;
    this.rlNavHeaderLogout = rlNavHeaderLogout;
    this.rlNavHeaderPhone = rlNavHeaderPhone;
    this.rlNavHeaderTool = rlNavHeaderTool;
    this.secondArea = secondArea;
    this.textPhone = textPhone;
  }

  /**
   * Meets the ViewBinding contract with the narrower RelativeLayout return type, so callers get
   * the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container,
   * and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static NavHeaderMainButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it. Attachment
    // is forced to false here so that the add happens in the step below, after inflation and
    // before binding.
    View root = inflater.inflate(R.layout.nav_header_main_button, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. With false, a null parent is allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so if a child id is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainButtonBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the code after the block can name the view that
    // was missing.
    int id;
    // Each break leaves this labeled block early and skips the return, so control reaches the
    // throw below only when a view is missing. Lookups run in field order and the first absent one
    // decides the message: if both first_area and text_phone are absent, first_area is reported.
    missingId: {
      id = R.id.device_count;
      TextView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
        break missingId;
      }

      id = R.id.first_area;
      RelativeLayout firstArea = ViewBindings.findChildViewById(rootView, id);
      if (firstArea == null) {
        break missingId;
      }

      id = R.id.header_about;
      ImageView headerAbout = ViewBindings.findChildViewById(rootView, id);
      if (headerAbout == null) {
        break missingId;
      }

      id = R.id.header_developer;
      ImageView headerDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (headerDeveloper == null) {
        break missingId;
      }

      id = R.id.header_exitsdk;
      ImageView headerExitsdk = ViewBindings.findChildViewById(rootView, id);
      if (headerExitsdk == null) {
        break missingId;
      }

      id = R.id.header_help;
      ImageView headerHelp = ViewBindings.findChildViewById(rootView, id);
      if (headerHelp == null) {
        break missingId;
      }

      id = R.id.header_logout;
      ImageView headerLogout = ViewBindings.findChildViewById(rootView, id);
      if (headerLogout == null) {
        break missingId;
      }

      id = R.id.header_secure;
      ImageView headerSecure = ViewBindings.findChildViewById(rootView, id);
      if (headerSecure == null) {
        break missingId;
      }

      id = R.id.header_tool;
      ImageView headerTool = ViewBindings.findChildViewById(rootView, id);
      if (headerTool == null) {
        break missingId;
      }

      id = R.id.ll_account;
      LinearLayout llAccount = ViewBindings.findChildViewById(rootView, id);
      if (llAccount == null) {
        break missingId;
      }

      id = R.id.right_arrow_developer;
      ImageView rightArrowDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowDeveloper == null) {
        break missingId;
      }

      // The root itself is used for this view, so no lookup or null check is needed. The cast
      // throws a ClassCastException if the inflated root is not a RelativeLayout, and the same
      // cast is repeated for rootView at the return.
      RelativeLayout rlNavHeader = (RelativeLayout) rootView;

      id = R.id.rl_nav_header_about;
      RelativeLayout rlNavHeaderAbout = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderAbout == null) {
        break missingId;
      }

      id = R.id.rl_nav_header_account;
      RelativeLayout rlNavHeaderAccount = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderAccount == null) {
        break missingId;
      }

      id = R.id.rl_nav_header_developer;
      RelativeLayout rlNavHeaderDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderDeveloper == null) {
        break missingId;
      }

      id = R.id.rl_nav_header_exit_sdk;
      RelativeLayout rlNavHeaderExitSdk = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderExitSdk == null) {
        break missingId;
      }

      id = R.id.rl_nav_header_help;
      RelativeLayout rlNavHeaderHelp = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderHelp == null) {
        break missingId;
      }

      id = R.id.rl_nav_header_logout;
      RelativeLayout rlNavHeaderLogout = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderLogout == null) {
        break missingId;
      }

      id = R.id.rl_nav_header_phone;
      RelativeLayout rlNavHeaderPhone = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderPhone == null) {
        break missingId;
      }

      id = R.id.rl_nav_header_tool;
      RelativeLayout rlNavHeaderTool = ViewBindings.findChildViewById(rootView, id);
      if (rlNavHeaderTool == null) {
        break missingId;
      }

      id = R.id.second_area;
      RelativeLayout secondArea = ViewBindings.findChildViewById(rootView, id);
      if (secondArea == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all arguments are non-null. The argument
      // order must match the constructor's parameter order, because many parameters share a type
      // and a swapped pair would still compile.
      return new NavHeaderMainButtonBinding((RelativeLayout) rootView, deviceCount, firstArea,
          headerAbout, headerDeveloper, headerExitsdk, headerHelp, headerLogout, headerSecure,
          headerTool, llAccount, rightArrowDeveloper, rlNavHeader, rlNavHeaderAbout,
          rlNavHeaderAccount, rlNavHeaderDeveloper, rlNavHeaderExitSdk, rlNavHeaderHelp,
          rlNavHeaderLogout, rlNavHeaderPhone, rlNavHeaderTool, secondArea, textPhone);
    }
    // Converts the numeric id saved before the failed lookup into its resource name, so the
    // message shows a readable identifier rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
