/*
 * Binds the views of the nav_header_main_standard layout to typed, final fields. It uses the same
 * field set, id list and lookup order as NavHeaderMainFillBinding, and differs only in the layout
 * resource it inflates. The flow is inflate, then bind, then the constructor. bind confirms that
 * every id is present under the root before any instance exists, so a returned binding never holds
 * a null view. Apart from these view references, no state is kept.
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

public final class NavHeaderMainStandardBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns it, and bind requires it to be a RelativeLayout
   * because it casts to that type.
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
   * Bound as a LinearLayout. If the layout declares a different class at ll_account, the generic
   * lookup's assignment in bind throws ClassCastException instead of producing null.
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
   * Not looked up by id: bind fills it with the cast root, so it and rootView are the same view.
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

  public NavHeaderMainStandardBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deviceCount, @NonNull RelativeLayout firstArea,
      @NonNull ImageView headerAbout, @NonNull ImageView headerDeveloper,
      @NonNull ImageView headerExitsdk, @NonNull ImageView headerHelp,
      @NonNull ImageView headerSecure, @NonNull ImageView headerTool,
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
   * Fulfils the ViewBinding contract by handing back the stored root for the caller to display or
   * attach.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no container, so the returned root is detached and has no layout params
   * from a parent.
   */
  @NonNull
  public static NavHeaderMainStandardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false as attachToRoot so that inflate returns the layout's root, which bind needs,
   * rather than parent. parent, if given, still decides the root's layout params. When
   * attachToParent is true, the root is added by hand, so parent must not be null in that case.
   */
  @NonNull
  public static NavHeaderMainStandardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_main_standard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view raises its exception with the root
    // already inside parent.
    return bind(root);
  }

  /**
   * Looks up each required child by id in alphabetical field order and constructs the binding only
   * if none is missing. Any null result breaks out of the labeled block, leaving id set to the
   * failed lookup. Example: if rl_nav_header_logout is missing, every lookup through
   * rl_nav_header_help succeeds, id becomes R.id.rl_nav_header_logout, the constructor is skipped,
   * and the exception names that id. Only the first missing view is ever reported, because the
   * lookups stop there.
   */
  @NonNull
  public static NavHeaderMainStandardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_count;
      // The search covers only the descendants of rootView, not rootView itself, so an id set on
      // the root would be treated as absent.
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

      // The root is cast rather than searched for, since the lookup helper never matches rootView.
      // A root of another type throws ClassCastException at this point, before the later lookups
      // run.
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

      // Runs only after all lookups pass. Casting the root again yields the same object already
      // held in rlNavHeader.
      return new NavHeaderMainStandardBinding((RelativeLayout) rootView, deviceCount, firstArea,
          headerAbout, headerDeveloper, headerExitsdk, headerHelp, headerSecure, headerTool,
          llAccount, rightArrowAbout, rightArrowDeveloper, rightArrowHelp, rightArrowSafety,
          rightArrowTools, rlNavHeader, rlNavHeaderAbout, rlNavHeaderAccount, rlNavHeaderDeveloper,
          rlNavHeaderExitSdk, rlNavHeaderHelp, rlNavHeaderLogout, rlNavHeaderPhone, rlNavHeaderTool,
          secondArea, textPhone);
    }
    // Converts the failed id into its full resource name, which includes the type and entry, for
    // example id/device_count. That name is the text carried by the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
