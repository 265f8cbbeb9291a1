/*
 * Holds direct references to the views of the camera_live_fragment_chinese layout so callers can
 * reach them without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root to bind directly.
 * bind searches the root's descendants for each required id in a fixed order and builds the object
 * only when every one is found. The first absent id aborts with a NullPointerException naming that
 * id. All fields are final and set once by the constructor, so an instance always reflects the
 * view tree it was bound to.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.NoSwipeViewPager;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.zaldefen.view.TGTabSwitchView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.app.R;
import com.tg.app.view.RoundWebview;

public final class CameraLiveFragmentChineseBinding implements ViewBinding {
  /**
   * The top-level view of the layout, returned by getRoot. bind obtains it by casting the passed
   * root, so the layout's outermost element must be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBirdFeeder;

  @NonNull
  public final RecordAudioView btnCameraLiveSpeaking;

  @NonNull
  public final RecordAudioView btnCameraLiveSpeakingLand;

  @NonNull
  public final ShadowLayout callDevice;

  @NonNull
  public final BreathingLightView cameraLiveLightView;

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
   * Not looked up by id: bind assigns it the same root object as rootView, so both fields refer to
   * one view and a change made through either shows on the other.
   */
  @NonNull
  public final RelativeLayout cameraview;

  @NonNull
  public final ImageView closeDevice;

  @NonNull
  public final ShadowLayout closeDeviceShadow;

  @NonNull
  public final RoundWebview cloudServiceWebview;

  @NonNull
  public final FrameLayout feedMasterControlContainer;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final ImageView recordViewIconInside;

  @NonNull
  public final RelativeLayout relCameraLiveMicphone;

  @NonNull
  public final RelativeLayout rlWebview;

  @NonNull
  public final SettingItemTextViewEx settingsItem;

  @NonNull
  public final TGTabSwitchView switchTab;

  @NonNull
  public final NoSwipeViewPager viewPager;

  @NonNull
  public final ShadowLayout ycBirdShadowLayout;

  @NonNull
  public final ShadowLayout ycShadowLayout;

  /**
   * Stores each reference as given without null checks. Only bind verifies that every view exists,
   * so code calling this constructor directly must supply the non-null views itself.
   */
  public CameraLiveFragmentChineseBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnBirdFeeder, @NonNull RecordAudioView btnCameraLiveSpeaking,
      @NonNull RecordAudioView btnCameraLiveSpeakingLand, @NonNull ShadowLayout callDevice,
      @NonNull BreathingLightView cameraLiveLightView,
      @NonNull TextView cameraLivePlayerResolutionFhd, @NonNull TextView cameraLivePlayerResolutionHd,
      @NonNull LinearLayout cameraLivePlayerResolutionLandLayout,
      @NonNull TextView cameraLivePlayerResolutionSd, @NonNull TextView cameraLivePlayerResolutionUhd,
      @NonNull LinearLayout cameraLiveSpeakingLandLayout, @NonNull RelativeLayout cameraview,
      @NonNull ImageView closeDevice, @NonNull ShadowLayout closeDeviceShadow,
      @NonNull RoundWebview cloudServiceWebview, @NonNull FrameLayout feedMasterControlContainer,
      @NonNull LinearLayout ll1, @NonNull ImageView recordViewIconInside,
      @NonNull RelativeLayout relCameraLiveMicphone, @NonNull RelativeLayout rlWebview,
      @NonNull SettingItemTextViewEx settingsItem, @NonNull TGTabSwitchView switchTab,
      @NonNull NoSwipeViewPager viewPager, @NonNull ShadowLayout ycBirdShadowLayout,
      @NonNull ShadowLayout ycShadowLayout) {
    this.rootView = rootView;
    this.btnBirdFeeder = btnBirdFeeder;
    this.btnCameraLiveSpeaking = btnCameraLiveSpeaking;
    this.btnCameraLiveSpeakingLand = btnCameraLiveSpeakingLand;
    this.callDevice = callDevice;
    this.cameraLiveLightView = cameraLiveLightView;
    this.cameraLivePlayerResolutionFhd = cameraLivePlayerResolutionFhd;
    this.cameraLivePlayerResolutionHd = cameraLivePlayerResolutionHd;
    this.cameraLivePlayerResolutionLandLayout = cameraLivePlayerResolutionLandLayout;
    this.cameraLivePlayerResolutionSd = cameraLivePlayerResolutionSd;
    this.cameraLivePlayerResolutionUhd = cameraLivePlayerResolutionUhd;
    this.cameraLiveSpeakingLandLayout = cameraLiveSpeakingLandLayout;
    this.cameraview = cameraview;
    this.closeDevice = closeDevice;
    this.closeDeviceShadow = closeDeviceShadow;
    this.cloudServiceWebview = cloudServiceWebview;
    this.feedMasterControlContainer = feedMasterControlContainer;
    this.ll1 = ll1;
    this.recordViewIconInside = recordViewIconInside;
    this.relCameraLiveMicphone = relCameraLiveMicphone;
    this.rlWebview = rlWebview;
    this.settingsItem = settingsItem;
    this.switchTab = switchTab;
    this.viewPager = viewPager;
    this.ycBirdShadowLayout = ycBirdShadowLayout;
    this.ycShadowLayout = ycShadowLayout;
  }

  /**
   * Satisfies ViewBinding with the narrower RelativeLayout type, so callers need no cast to use
   * the root as a RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container and the result is left unattached for the caller to add to a hierarchy later.
   */
  @NonNull
  public static CameraLiveFragmentChineseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraLiveFragmentChineseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment so the inflater returns the layout's own root rather than
    // the parent, which is what bind expects. The parent is still given so its layout params apply
    // to the root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.camera_live_fragment_chinese, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraLiveFragmentChineseBinding bind(@NonNull View rootView) {
    // Holds the id being searched. After a break it still names the view that was not found, which
    // the error message after the block reports.
    int id;
    // Each lookup breaks out of this labeled block on its first null result, skipping the
    // constructor call. For example, if btn_bird_feeder is present but btn_camera_live_speaking is
    // absent, control leaves at the second check with id still set to btn_camera_live_speaking,
    // and no later ids are searched.
    missingId: {
      id = R.id.btn_bird_feeder;
      // findChildViewById searches the descendants of rootView for a view with this id and returns
      // null when none matches. The declared variable type decides the view class expected here.
      ImageView btnBirdFeeder = ViewBindings.findChildViewById(rootView, id);
      if (btnBirdFeeder == null) {
        break missingId;
      }

      id = R.id.btn_camera_live_speaking;
      RecordAudioView btnCameraLiveSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraLiveSpeaking == null) {
        break missingId;
      }

      id = R.id.btn_camera_live_speaking_land;
      RecordAudioView btnCameraLiveSpeakingLand = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraLiveSpeakingLand == null) {
        break missingId;
      }

      id = R.id.callDevice;
      ShadowLayout callDevice = ViewBindings.findChildViewById(rootView, id);
      if (callDevice == null) {
        break missingId;
      }

      id = R.id.camera_live_light_view;
      BreathingLightView cameraLiveLightView = ViewBindings.findChildViewById(rootView, id);
      if (cameraLiveLightView == null) {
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
      LinearLayout cameraLivePlayerResolutionLandLayout = ViewBindings.findChildViewById(rootView,
          id);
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

      // The root is cast here rather than looked up, in the middle of the sequence. With a root
      // that is not a RelativeLayout, a ClassCastException is raised only if the eleven earlier
      // lookups all succeeded; otherwise the NullPointerException for the missing id comes first.
      RelativeLayout cameraview = (RelativeLayout) rootView;

      id = R.id.closeDevice;
      ImageView closeDevice = ViewBindings.findChildViewById(rootView, id);
      if (closeDevice == null) {
        break missingId;
      }

      id = R.id.closeDeviceShadow;
      ShadowLayout closeDeviceShadow = ViewBindings.findChildViewById(rootView, id);
      if (closeDeviceShadow == null) {
        break missingId;
      }

      id = R.id.cloud_service_webview;
      RoundWebview cloudServiceWebview = ViewBindings.findChildViewById(rootView, id);
      if (cloudServiceWebview == null) {
        break missingId;
      }

      id = R.id.feedMasterControlContainer;
      FrameLayout feedMasterControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedMasterControlContainer == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.record_view_icon_inside;
      ImageView recordViewIconInside = ViewBindings.findChildViewById(rootView, id);
      if (recordViewIconInside == null) {
        break missingId;
      }

      id = R.id.rel_camera_live_micphone;
      RelativeLayout relCameraLiveMicphone = ViewBindings.findChildViewById(rootView, id);
      if (relCameraLiveMicphone == null) {
        break missingId;
      }

      id = R.id.rl_webview;
      RelativeLayout rlWebview = ViewBindings.findChildViewById(rootView, id);
      if (rlWebview == null) {
        break missingId;
      }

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

      id = R.id.yc_bird_shadow_layout;
      ShadowLayout ycBirdShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (ycBirdShadowLayout == null) {
        break missingId;
      }

      id = R.id.yc_shadow_layout;
      ShadowLayout ycShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (ycShadowLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-four child lookups succeeded. rootView and cameraview are
      // passed as the same object.
      return new CameraLiveFragmentChineseBinding((RelativeLayout) rootView, btnBirdFeeder,
          btnCameraLiveSpeaking, btnCameraLiveSpeakingLand, callDevice, cameraLiveLightView,
          cameraLivePlayerResolutionFhd, cameraLivePlayerResolutionHd,
          cameraLivePlayerResolutionLandLayout, cameraLivePlayerResolutionSd,
          cameraLivePlayerResolutionUhd, cameraLiveSpeakingLandLayout, cameraview, closeDevice,
          closeDeviceShadow, cloudServiceWebview, feedMasterControlContainer, ll1,
          recordViewIconInside, relCameraLiveMicphone, rlWebview, settingsItem, switchTab,
          viewPager, ycBirdShadowLayout, ycShadowLayout);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the layout element that must exist. For example, it ends in id/ll_1 when that
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail at bind time instead of surfacing later as a null
    // field. No partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
