/*
 * Gives typed, final references to the views of the camera_live_fragment layout, so callers avoid
 * repeated ID lookups. Control runs from either inflate overload into bind. Bind finds each
 * required child by its resource ID and passes all of them to the constructor in one call. If any
 * lookup comes back null, bind stops at that point and throws, naming the missing ID, so a binding
 * object exists only when every field is filled. The instance holds no other state, and getRoot
 * returns its root view.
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
import com.zaldefen.view.TGTabSwitchView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.app.R;
import com.tg.app.view.RoundWebview;

/**
 * Every field is final and assigned once in the constructor, so a binding reflects the view tree
 * as it was when bind ran; views added or replaced later are not picked up.
 */
public final class CameraLiveFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it receives to RelativeLayout, so the
   * layout's top element has to be one.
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
   * Same object as rootView: bind assigns the cast root to this field instead of searching for a
   * child, so changes made through either reference affect the one view.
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
  public final TGTabSwitchView switchTab;

  @NonNull
  public final NoSwipeViewPager viewPager;

  @NonNull
  public final ShadowLayout ycBirdShadowLayout;

  @NonNull
  public final ShadowLayout ycShadowLayout;

  /**
   * Stores the references as given without checking them; the non-null guarantee comes from bind,
   * which only calls this after every lookup has succeeded.
   */
  public CameraLiveFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnBirdFeeder, @NonNull RecordAudioView btnCameraLiveSpeaking,
      @NonNull RecordAudioView btnCameraLiveSpeakingLand, @NonNull ShadowLayout callDevice,
      @NonNull BreathingLightView cameraLiveLightView,
      @NonNull TextView cameraLivePlayerResolutionFhd,
      @NonNull TextView cameraLivePlayerResolutionHd,
      @NonNull LinearLayout cameraLivePlayerResolutionLandLayout,
      @NonNull TextView cameraLivePlayerResolutionSd,
      @NonNull TextView cameraLivePlayerResolutionUhd,
      @NonNull LinearLayout cameraLiveSpeakingLandLayout, @NonNull RelativeLayout cameraview,
      @NonNull ImageView closeDevice, @NonNull ShadowLayout closeDeviceShadow,
      @NonNull RoundWebview cloudServiceWebview, @NonNull FrameLayout feedMasterControlContainer,
      @NonNull LinearLayout ll1, @NonNull ImageView recordViewIconInside,
      @NonNull RelativeLayout relCameraLiveMicphone, @NonNull RelativeLayout rlWebview,
      @NonNull TGTabSwitchView switchTab, @NonNull NoSwipeViewPager viewPager,
      @NonNull ShadowLayout ycBirdShadowLayout, @NonNull ShadowLayout ycShadowLayout) {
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
    this.switchTab = switchTab;
    this.viewPager = viewPager;
    this.ycBirdShadowLayout = ycBirdShadowLayout;
    this.ycShadowLayout = ycShadowLayout;
  }

  /**
   * Returns the root RelativeLayout, the view to hand back from a fragment's view creation or to
   * add to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root element's layout parameters have no
   * parent to be resolved against; use the three-argument overload when a container is available.
   */
  @NonNull
  public static CameraLiveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraLiveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below, so the
    // returned root is always the layout's own top view and never the parent.
    View root = inflater.inflate(R.layout.camera_live_fragment, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attaching, so a missing view is reported only after the root
    // already sits in the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree came from this layout; the root must be a RelativeLayout and must
   * contain each listed ID among its descendants.
   */
  @NonNull
  public static CameraLiveFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID being searched at each step; it is assigned before every lookup so that after a
    // break it names exactly the view that was not found.
    int id;
    // Labeled block used as an early exit: each failed lookup breaks out to the error code after
    // the block, while full success returns from inside it.
    missingId: {
      id = R.id.btn_bird_feeder;
      ImageView btnBirdFeeder = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and the first null stops the scan, so when several views are
      // absent only the first one in this sequence is reported.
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

      // No lookup here: the root itself fills the cameraview field, and id keeps its previous
      // value because nothing can be missing at this step.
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

      // Last required lookup; once it passes, every local holds a non-null view.
      id = R.id.yc_shadow_layout;
      ShadowLayout ycShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (ycShadowLayout == null) {
        break missingId;
      }

      // The root is cast once more and passed in both the rootView and cameraview positions,
      // giving the two fields the same view.
      return new CameraLiveFragmentBinding((RelativeLayout) rootView, btnBirdFeeder,
          btnCameraLiveSpeaking, btnCameraLiveSpeakingLand, callDevice, cameraLiveLightView,
          cameraLivePlayerResolutionFhd, cameraLivePlayerResolutionHd,
          cameraLivePlayerResolutionLandLayout, cameraLivePlayerResolutionSd,
          cameraLivePlayerResolutionUhd, cameraLiveSpeakingLandLayout, cameraview, closeDevice,
          closeDeviceShadow, cloudServiceWebview, feedMasterControlContainer, ll1,
          recordViewIconInside, relCameraLiveMicphone, rlWebview, switchTab, viewPager,
          ycBirdShadowLayout, ycShadowLayout);
    }
    // getResourceName turns the numeric ID into its full package:type/name text, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a binding with empty fields;
    // the exception reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
