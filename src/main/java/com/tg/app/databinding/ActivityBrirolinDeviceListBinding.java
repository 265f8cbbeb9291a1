/*
 * Holds typed references to the views of the activity_brirolin_device_list layout, whose root is a
 * DrawerLayout. inflate builds the tree and passes it to bind, and bind can also be used directly
 * on an inflated tree. bind resolves twenty-two children one by one in field-name order and throws
 * on the first absent id. The drawer itself is the root, so it is taken by cast rather than looked
 * up. The resulting object therefore always has all twenty-three view fields filled, with rootView
 * and drawerLayout pointing at the same view.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvenix.DotTextView;
import com.zaldefen.bannerview.BannerViewPager;
import com.zaldefen.view.TGSwipeRefreshLayout;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.app.R;
import com.widget.MarqueeAlertView;

/**
 * Immutable once built: the constructor only copies its arguments into final fields and checks
 * nothing, so callers that want the non-null guarantee should obtain instances through bind.
 */
public final class ActivityBrirolinDeviceListBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final FrameLayout adviewContainer;

  @NonNull
  public final MarqueeAlertView alertView;

  /**
   * bannerView and bannerViewpager are separate views with separate ids: a BannerViewPager and an
   * androidx ViewPager2. Code driving one does not affect the other through this binding.
   */
  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final ViewPager2 bannerViewpager;

  @NonNull
  public final CardView bluetoothAddHintBar;

  @NonNull
  public final ImageButton btnDeviceListMore;

  @NonNull
  public final ImageButton btnBrirolinDeviceListMessage;

  @NonNull
  public final EditText deviceListSearch;

  @NonNull
  public final DotTextView dotView;

  @NonNull
  public final ImageButton drawMenu;

  /**
   * Set from the root by bind, so this is the same object as rootView; both names can be used
   * interchangeably for drawer calls.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView hibirdLogo;

  @NonNull
  public final LinearLayout llCameraPermission;

  @NonNull
  public final RelativeLayout llSplash;

  /**
   * Typed as a FrameLayout, so whatever is placed inside it is not reachable through this binding
   * and must be found separately.
   */
  @NonNull
  public final FrameLayout navView;

  @NonNull
  public final RecyclerView recycle;

  @NonNull
  public final RelativeLayout rlAdviewContainer;

  @NonNull
  public final RelativeLayout rlDevicelist;

  @NonNull
  public final RelativeLayout rlDevicelistToolbar;

  /**
   * splashAdContainer and splashAdLogo are both FrameLayouts with their own ids; mixing them up
   * compiles without error, so the field name is the only guard.
   */
  @NonNull
  public final FrameLayout splashAdContainer;

  @NonNull
  public final FrameLayout splashAdLogo;

  @NonNull
  public final TGSwipeRefreshLayout swipe;

  @NonNull
  public final ShadowLayout topBarRightShadowLayout;

  public ActivityBrirolinDeviceListBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout adviewContainer, @NonNull MarqueeAlertView alertView,
      @NonNull BannerViewPager bannerView, @NonNull ViewPager2 bannerViewpager,
      @NonNull CardView bluetoothAddHintBar, @NonNull ImageButton btnDeviceListMore,
      @NonNull ImageButton btnBrirolinDeviceListMessage, @NonNull EditText deviceListSearch,
      @NonNull DotTextView dotView, @NonNull ImageButton drawMenu,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView hibirdLogo,
      @NonNull LinearLayout llCameraPermission, @NonNull RelativeLayout llSplash,
      @NonNull FrameLayout navView, @NonNull RecyclerView recycle,
      @NonNull RelativeLayout rlAdviewContainer, @NonNull RelativeLayout rlDevicelist,
      @NonNull RelativeLayout rlDevicelistToolbar, @NonNull FrameLayout splashAdContainer,
      @NonNull FrameLayout splashAdLogo, @NonNull TGSwipeRefreshLayout swipe,
      @NonNull ShadowLayout topBarRightShadowLayout) {
    this.rootView = rootView;
    this.adviewContainer = adviewContainer;
    this.alertView = alertView;
    this.bannerView = bannerView;
    this.bannerViewpager = bannerViewpager;
    this.bluetoothAddHintBar = bluetoothAddHintBar;
    this.btnDeviceListMore = btnDeviceListMore;
    this.btnBrirolinDeviceListMessage = btnBrirolinDeviceListMessage;
    this.deviceListSearch = deviceListSearch;
    this.dotView = dotView;
    this.drawMenu = drawMenu;
    this.drawerLayout = drawerLayout;
    this.hibirdLogo = hibirdLogo;
    this.llCameraPermission = llCameraPermission;
    this.llSplash = llSplash;
    this.navView = navView;
    this.recycle = recycle;
    this.rlAdviewContainer = rlAdviewContainer;
    this.rlDevicelist = rlDevicelist;
    this.rlDevicelistToolbar = rlDevicelistToolbar;
    this.splashAdContainer = splashAdContainer;
    this.splashAdLogo = splashAdLogo;
    this.swipe = swipe;
    this.topBarRightShadowLayout = topBarRightShadowLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrirolinDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the DrawerLayout detached, and layout_ attributes on its XML element
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrirolinDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; a given parent only provides layout params, and
    // addView below runs only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_brirolin_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrirolinDeviceListBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Each id is stored before its lookup, so after a break id still names the first absent view,
    // and later lookups never run. For example, if adview_container and alert_view are found but
    // banner_view is missing, the error names banner_view even if banner_viewpager is missing too.
    missingId: {
      id = R.id.adview_container;
      FrameLayout adviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adviewContainer == null) {
        break missingId;
      }

      id = R.id.alert_view;
      MarqueeAlertView alertView = ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.banner_view;
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.banner_viewpager;
      ViewPager2 bannerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewpager == null) {
        break missingId;
      }

      id = R.id.bluetoothAddHintBar;
      CardView bluetoothAddHintBar = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothAddHintBar == null) {
        break missingId;
      }

      id = R.id.btn_device_list_more;
      ImageButton btnDeviceListMore = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceListMore == null) {
        break missingId;
      }

      id = R.id.btn_brirolin_device_list_message;
      ImageButton btnBrirolinDeviceListMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnBrirolinDeviceListMessage == null) {
        break missingId;
      }

      id = R.id.device_list_search;
      EditText deviceListSearch = ViewBindings.findChildViewById(rootView, id);
      if (deviceListSearch == null) {
        break missingId;
      }

      id = R.id.dot_view;
      DotTextView dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.draw_menu;
      ImageButton drawMenu = ViewBindings.findChildViewById(rootView, id);
      if (drawMenu == null) {
        break missingId;
      }

      // No lookup and no missing-id check here: the drawer is the root itself, and this lookup
      // helper searches only the root's descendants. The cast throws ClassCastException if the
      // root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.hibirdLogo;
      ImageView hibirdLogo = ViewBindings.findChildViewById(rootView, id);
      if (hibirdLogo == null) {
        break missingId;
      }

      id = R.id.ll_camera_permission;
      LinearLayout llCameraPermission = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPermission == null) {
        break missingId;
      }

      id = R.id.ll_splash;
      RelativeLayout llSplash = ViewBindings.findChildViewById(rootView, id);
      if (llSplash == null) {
        break missingId;
      }

      id = R.id.nav_view;
      FrameLayout navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.recycle;
      RecyclerView recycle = ViewBindings.findChildViewById(rootView, id);
      if (recycle == null) {
        break missingId;
      }

      id = R.id.rl_adview_container;
      RelativeLayout rlAdviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlAdviewContainer == null) {
        break missingId;
      }

      id = R.id.rl_devicelist;
      RelativeLayout rlDevicelist = ViewBindings.findChildViewById(rootView, id);
      if (rlDevicelist == null) {
        break missingId;
      }

      id = R.id.rl_devicelist_toolbar;
      RelativeLayout rlDevicelistToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlDevicelistToolbar == null) {
        break missingId;
      }

      id = R.id.splash_ad_container;
      FrameLayout splashAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashAdContainer == null) {
        break missingId;
      }

      id = R.id.splash_ad_logo;
      FrameLayout splashAdLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashAdLogo == null) {
        break missingId;
      }

      // The generic lookup assigns straight into TGSwipeRefreshLayout, so a view with this id but
      // of another class fails with ClassCastException instead of the missing-id message.
      id = R.id.swipe;
      TGSwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.top_bar_right_shadow_layout;
      ShadowLayout topBarRightShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightShadowLayout == null) {
        break missingId;
      }

      // Reached only after all twenty-two child lookups succeeded. The root is cast a second time
      // here, so the first argument and drawerLayout end up as the same object.
      return new ActivityBrirolinDeviceListBinding((DrawerLayout) rootView, adviewContainer,
          alertView, bannerView, bannerViewpager, bluetoothAddHintBar, btnDeviceListMore,
          btnBrirolinDeviceListMessage, deviceListSearch, dotView, drawMenu, drawerLayout, hibirdLogo,
          llCameraPermission, llSplash, navView, recycle, rlAdviewContainer, rlDevicelist,
          rlDevicelistToolbar, splashAdContainer, splashAdLogo, swipe, topBarRightShadowLayout);
    }
    // getResourceName gives the package-qualified name of the id left by the break, so the message
    // shows the XML id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
