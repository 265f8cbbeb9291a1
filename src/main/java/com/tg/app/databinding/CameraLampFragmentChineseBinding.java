/*
 * Binds the camera_lamp_fragment_chinese layout to typed fields of the same names and types as
 * CameraLampFragmentBinding, differing only in the layout resource it inflates. inflate creates
 * the view tree and passes its root to bind, which resolves each required child by ID and builds
 * the immutable binding. The first child that cannot be found aborts binding with an exception
 * that names its ID, so any binding returned has all views present.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.NoSwipeViewPager;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.zaldefen.view.TGTabSwitchView;
import com.tg.app.R;

/**
 * Instances are built only through the constructor with every view already resolved, and the
 * fields never change afterwards.
 */
public final class CameraLampFragmentChineseBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecordAudioView btnCameraLiveSpeakingLand;

  @NonNull
  public final TextView cameraLivePlayerResolutionFhd;

  @NonNull
  public final TextView cameraLivePlayerResolutionHd;

  @NonNull
  public final LinearLayout cameraLivePlayerResolutionLandLayout;

  @NonNull
  public final TextView cameraLivePlayerResolutionSd;

  @NonNull
  public final TextView cameraLivePlayerResolutionUhd;

  @NonNull
  public final LinearLayout cameraLiveSpeakingLandLayout;

  /**
   * Set to the root view itself, so it and rootView are always the same object.
   */
  @NonNull
  public final RelativeLayout cameraview;

  @NonNull
  public final SettingItemTextViewEx settingsItem;

  @NonNull
  public final TGTabSwitchView switchTab;

  @NonNull
  public final NoSwipeViewPager viewPager;

  /**
   * Assigns arguments directly to fields with no validation; bind guarantees they are non-null.
   */
  public CameraLampFragmentChineseBinding(@NonNull RelativeLayout rootView,
      @NonNull RecordAudioView btnCameraLiveSpeakingLand,
      @NonNull TextView cameraLivePlayerResolutionFhd,
      @NonNull TextView cameraLivePlayerResolutionHd,
      @NonNull LinearLayout cameraLivePlayerResolutionLandLayout,
      @NonNull TextView cameraLivePlayerResolutionSd, @NonNull TextView cameraLivePlayerResolutionUhd,
      @NonNull LinearLayout cameraLiveSpeakingLandLayout, @NonNull RelativeLayout cameraview,
      @NonNull SettingItemTextViewEx settingsItem, @NonNull TGTabSwitchView switchTab,
      @NonNull NoSwipeViewPager viewPager) {
    this.rootView = rootView;
    this.btnCameraLiveSpeakingLand = btnCameraLiveSpeakingLand;
    this.cameraLivePlayerResolutionFhd = cameraLivePlayerResolutionFhd;
    this.cameraLivePlayerResolutionHd = cameraLivePlayerResolutionHd;
    this.cameraLivePlayerResolutionLandLayout = cameraLivePlayerResolutionLandLayout;
    this.cameraLivePlayerResolutionSd = cameraLivePlayerResolutionSd;
    this.cameraLivePlayerResolutionUhd = cameraLivePlayerResolutionUhd;
    this.cameraLiveSpeakingLandLayout = cameraLiveSpeakingLandLayout;
    this.cameraview = cameraview;
    this.settingsItem = settingsItem;
    this.switchTab = switchTab;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraLampFragmentChineseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraLampFragmentChineseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only so layout params can be resolved; attachment is handled below,
    // so the inflater returns the layout root and not the parent.
    View root = inflater.inflate(R.layout.camera_lamp_fragment_chinese, parent, false);
    // Requires a non-null parent when true, because addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraLampFragmentChineseBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, on a break, it holds the ID of the missing view for the
    // error message.
    int id;
    // Any null lookup breaks out of this labeled block and skips construction, reaching the
    // exception after the block.
    missingId: {
      id = R.id.btn_camera_live_speaking_land;
      // findChildViewById searches the views under rootView for this ID and returns null when none
      // matches, which is what the check below relies on.
      RecordAudioView btnCameraLiveSpeakingLand = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraLiveSpeakingLand == null) {
        break missingId;
      }

      id = R.id.camera_live_player_resolution_fhd;
      TextView cameraLivePlayerResolutionFhd = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerResolutionFhd == null) {
        break missingId;
      }

      id = R.id.camera_live_player_resolution_hd;
      TextView cameraLivePlayerResolutionHd = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerResolutionHd == null) {
        break missingId;
      }

      id = R.id.camera_live_player_resolution_land_layout;
      LinearLayout cameraLivePlayerResolutionLandLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerResolutionLandLayout == null) {
        break missingId;
      }

      id = R.id.camera_live_player_resolution_sd;
      TextView cameraLivePlayerResolutionSd = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerResolutionSd == null) {
        break missingId;
      }

      id = R.id.camera_live_player_resolution_uhd;
      TextView cameraLivePlayerResolutionUhd = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerResolutionUhd == null) {
        break missingId;
      }

      id = R.id.camera_live_speaking_land_layout;
      LinearLayout cameraLiveSpeakingLandLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLiveSpeakingLandLayout == null) {
        break missingId;
      }

      // No lookup is needed because the root is reused as cameraview. A root that is not a
      // RelativeLayout makes this cast throw ClassCastException.
      RelativeLayout cameraview = (RelativeLayout) rootView;

      id = R.id.settings_item;
      SettingItemTextViewEx settingsItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsItem == null) {
        break missingId;
      }

      id = R.id.switchTab;
      TGTabSwitchView switchTab = ViewBindings.findChildViewById(rootView, id);
      if (switchTab == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NoSwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded, so every argument passed here is non-null.
      return new CameraLampFragmentChineseBinding((RelativeLayout) rootView, btnCameraLiveSpeakingLand,
          cameraLivePlayerResolutionFhd, cameraLivePlayerResolutionHd,
          cameraLivePlayerResolutionLandLayout, cameraLivePlayerResolutionSd,
          cameraLivePlayerResolutionUhd, cameraLiveSpeakingLandLayout, cameraview, settingsItem,
          switchTab, viewPager);
    }
    // Converts the failing ID into its package:type/entry resource name for a readable
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
