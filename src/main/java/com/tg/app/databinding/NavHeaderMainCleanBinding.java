/*
 * Wraps the nav_header_main_clean layout and exposes typed references to its views, following the
 * same inflate, bind and construct path as the button header binding. It differs in the views it
 * requires: it adds hibirdLogo and has no firstArea, secondArea or rightArrowDeveloper. bind
 * confirms all twenty-one views exist before any instance is built, so every field is non-null
 * once construction finishes. The first missing id in lookup order is reported through a
 * NullPointerException, and no partly filled binding is ever returned.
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

public final class NavHeaderMainCleanBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView deviceCount;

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

  /**
   * A required view that only this binding holds. A layout without the hibirdLogo id fails bind
   * even if every other view is present.
   */
  @NonNull
  public final ImageView hibirdLogo;

  @NonNull
  public final LinearLayout llAccount;

  /**
   * Filled from the root view itself rather than by an id lookup, so it always refers to the same
   * object as rootView.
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
  public final TextView textPhone;

  /**
   * Assigns each argument directly with no validation. Callers outside bind must supply real,
   * matching views, since the annotations do not stop a null at runtime.
   */
  public NavHeaderMainCleanBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deviceCount, @NonNull ImageView headerAbout,
      @NonNull ImageView headerDeveloper, @NonNull ImageView headerExitsdk,
      @NonNull ImageView headerHelp, @NonNull ImageView headerLogout,
      @NonNull ImageView headerSecure, @NonNull ImageView headerTool,
      @NonNull ImageView hibirdLogo, @NonNull LinearLayout llAccount,
      @NonNull RelativeLayout rlNavHeader, @NonNull RelativeLayout rlNavHeaderAbout,
      @NonNull RelativeLayout rlNavHeaderAccount, @NonNull RelativeLayout rlNavHeaderDeveloper,
      @NonNull RelativeLayout rlNavHeaderExitSdk, @NonNull RelativeLayout rlNavHeaderHelp,
      @NonNull RelativeLayout rlNavHeaderLogout, @NonNull RelativeLayout rlNavHeaderPhone,
      @NonNull RelativeLayout rlNavHeaderTool, @NonNull TextView textPhone) {
    this.rootView = rootView;
    this.deviceCount = deviceCount;
    this.headerAbout = headerAbout;
    this.headerDeveloper = headerDeveloper;
    this.headerExitsdk = headerExitsdk;
    this.headerHelp = headerHelp;
    this.headerLogout = headerLogout;
    this.headerSecure = headerSecure;
    this.headerTool = headerTool;
    this.hibirdLogo = hibirdLogo;
    this.llAccount = llAccount;
    this.rlNavHeader = rlNavHeader;
    this.rlNavHeaderAbout = rlNavHeaderAbout;
    this.rlNavHeaderAccount = rlNavHeaderAccount;
    this.rlNavHeaderDeveloper = rlNavHeaderDeveloper;
    this.rlNavHeaderExitSdk = rlNavHeaderExitSdk;
    this.rlNavHeaderHelp = rlNavHeaderHelp;
    this.rlNavHeaderLogout = rlNavHeaderLogout;
    this.rlNavHeaderPhone = rlNavHeaderPhone;
    this.rlNavHeaderTool = rlNavHeaderTool;
    this.textPhone = textPhone;
  }

  /**
   * Returns the stored root as a RelativeLayout, which narrows the ViewBinding return type so
   * callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with a null parent and no attachment; the root gets no container layout params and
   * must be added by the caller.
   */
  @NonNull
  public static NavHeaderMainCleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced to false so the inflater only uses parent to build layout params, and
    // the add is done explicitly below.
    View root = inflater.inflate(R.layout.nav_header_main_clean, parent, false);
    // A true flag with a null parent ends in a NullPointerException from addView, so a parent is
    // required whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so a missing child throws while the root is already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainCleanBinding bind(@NonNull View rootView) {
    // Keeps the last looked-up id, so the throw after the block can report which view was missing.
    int id;
    // A break here skips the constructor call and drops to the throw. The lookup order decides
    // which id is named when several are absent: with header_about and text_phone both missing,
    // header_about is reported.
    missingId: {
      id = R.id.device_count;
      TextView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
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

      // The only lookup here that the button header binding does not make, so this layout is the
      // one that must contain the hibirdLogo id.
      id = R.id.hibirdLogo;
      ImageView hibirdLogo = ViewBindings.findChildViewById(rootView, id);
      if (hibirdLogo == null) {
        break missingId;
      }

      id = R.id.ll_account;
      LinearLayout llAccount = ViewBindings.findChildViewById(rootView, id);
      if (llAccount == null) {
        break missingId;
      }

      // No null check is needed because the root is never null. The cast throws a
      // ClassCastException if the root is not a RelativeLayout.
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

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      // All lookups passed, so every argument is non-null. The positional order must follow the
      // constructor exactly, since views of the same type could be swapped silently.
      return new NavHeaderMainCleanBinding((RelativeLayout) rootView, deviceCount, headerAbout,
          headerDeveloper, headerExitsdk, headerHelp, headerLogout, headerSecure, headerTool,
          hibirdLogo, llAccount, rlNavHeader, rlNavHeaderAbout, rlNavHeaderAccount,
          rlNavHeaderDeveloper, rlNavHeaderExitSdk, rlNavHeaderHelp, rlNavHeaderLogout,
          rlNavHeaderPhone, rlNavHeaderTool, textPhone);
    }
    // Resolves the saved numeric id into its resource name for the error message, so the failure
    // identifies the view by a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
