/*
 * Holds typed references to the views of the nav_header_main_fill layout so that callers do not
 * have to look them up by id. inflate inflates the layout and passes its root to bind. Callers can
 * also call bind directly on a tree that was already inflated from that layout. bind resolves
 * every child by id and stops at the first one that is absent, and it runs the constructor only
 * after all lookups succeed. As a result, every public field of a returned instance refers to a
 * live view inside rootView, and each field is final and set once.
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

public final class NavHeaderMainFillBinding implements ViewBinding {
  /**
   * Top view of the inflated layout and the value getRoot returns. bind casts the view it receives
   * to RelativeLayout, so the layout's root must be one.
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
  public final ImageView headerSecure;

  @NonNull
  public final ImageView headerTool;

  /**
   * The only LinearLayout among the bound views. findChildViewById is generic, so if the layout
   * declares another view class at ll_account, the typed assignment in bind fails with a
   * ClassCastException rather than yielding null.
   */
  @NonNull
  public final LinearLayout llAccount;

  @NonNull
  public final ImageView rightArrowAbout;

  @NonNull
  public final ImageView rightArrowDeveloper;

  @NonNull
  public final ImageView rightArrowHelp;

  @NonNull
  public final ImageView rightArrowSafety;

  @NonNull
  public final ImageView rightArrowTools;

  /**
   * Same object as rootView. bind assigns it by casting the root rather than by an id lookup, so
   * it has no null check of its own, and both fields always point at one view.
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

  public NavHeaderMainFillBinding(@NonNull RelativeLayout rootView, @NonNull TextView deviceCount,
      @NonNull RelativeLayout firstArea, @NonNull ImageView headerAbout,
      @NonNull ImageView headerDeveloper, @NonNull ImageView headerExitsdk,
      @NonNull ImageView headerHelp, @NonNull ImageView headerSecure, @NonNull ImageView headerTool,
      @NonNull LinearLayout llAccount, @NonNull ImageView rightArrowAbout,
      @NonNull ImageView rightArrowDeveloper, @NonNull ImageView rightArrowHelp,
      @NonNull ImageView rightArrowSafety, @NonNull ImageView rightArrowTools,
      @NonNull RelativeLayout rlNavHeader, @NonNull RelativeLayout rlNavHeaderAbout,
      @NonNull RelativeLayout rlNavHeaderAccount, @NonNull RelativeLayout rlNavHeaderDeveloper,
      @NonNull RelativeLayout rlNavHeaderExitSdk, @NonNull RelativeLayout rlNavHeaderHelp,
      @NonNull RelativeLayout rlNavHeaderLogout, @NonNull RelativeLayout rlNavHeaderPhone,
      @NonNull RelativeLayout rlNavHeaderTool, @NonNull RelativeLayout secondArea,
      @NonNull TextView textPhone) {
    this.rootView = rootView;
    this.deviceCount = deviceCount;
    this.firstArea = firstArea;
    this.headerAbout = headerAbout;
    this.headerDeveloper = headerDeveloper;
    this.headerExitsdk = headerExitsdk;
    this.headerHelp = headerHelp;
    this.headerSecure = headerSecure;
    this.headerTool = headerTool;
    this.llAccount = llAccount;
    this.rightArrowAbout = rightArrowAbout;
    this.rightArrowDeveloper = rightArrowDeveloper;
    this.rightArrowHelp = rightArrowHelp;
    this.rightArrowSafety = rightArrowSafety;
    this.rightArrowTools = rightArrowTools;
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
   * Satisfies ViewBinding by returning the stored root, which is the view a caller places into its
   * own hierarchy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static NavHeaderMainFillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes attachToRoot as false so that LayoutInflater returns the layout's own root
   * rather than parent, which is the view bind needs. A non-null parent still supplies the root's
   * layout params. Attaching is then done by hand, so passing attachToParent as true requires a
   * non-null parent.
   */
  @NonNull
  public static NavHeaderMainFillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_main_fill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so if a required view is missing, the exception is
    // thrown while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Resolves each required view by id under rootView, in alphabetical order of field name, and
   * builds the binding only when all are found. The labeled block acts as the single failure exit:
   * a lookup that returns null breaks out with id still holding that lookup's id. Example: if
   * header_help is absent, the first five lookups succeed, id becomes R.id.header_help, the break
   * skips the constructor, and the exception names header_help. Later ids are never checked, so
   * only the first absent view is reported.
   */
  @NonNull
  public static NavHeaderMainFillBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_count;
      // findChildViewById searches the descendants of rootView but not rootView itself, so an id
      // placed on the root would count as missing.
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

      id = R.id.right_arrow_about;
      ImageView rightArrowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowAbout == null) {
        break missingId;
      }

      id = R.id.right_arrow_developer;
      ImageView rightArrowDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowDeveloper == null) {
        break missingId;
      }

      id = R.id.right_arrow_help;
      ImageView rightArrowHelp = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowHelp == null) {
        break missingId;
      }

      id = R.id.right_arrow_safety;
      ImageView rightArrowSafety = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowSafety == null) {
        break missingId;
      }

      id = R.id.right_arrow_tools;
      ImageView rightArrowTools = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowTools == null) {
        break missingId;
      }

      // The root is taken by a cast instead of a lookup, because findChildViewById skips rootView
      // itself. A root that is not a RelativeLayout throws ClassCastException here, before
      // rl_nav_header_about and the later ids are checked.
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

      // Reached only when every lookup has succeeded. The root is cast again for the rootView
      // argument, giving the same object that was passed as rlNavHeader.
      return new NavHeaderMainFillBinding((RelativeLayout) rootView, deviceCount, firstArea,
          headerAbout, headerDeveloper, headerExitsdk, headerHelp, headerSecure, headerTool,
          llAccount, rightArrowAbout, rightArrowDeveloper, rightArrowHelp, rightArrowSafety,
          rightArrowTools, rlNavHeader, rlNavHeaderAbout, rlNavHeaderAccount, rlNavHeaderDeveloper,
          rlNavHeaderExitSdk, rlNavHeaderHelp, rlNavHeaderLogout, rlNavHeaderPhone, rlNavHeaderTool,
          secondArea, textPhone);
    }
    // id holds the lookup that failed. getResourceName expands it to the full resource name,
    // ending in id/ and the entry name, such as id/text_phone, and that name is reported in a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
