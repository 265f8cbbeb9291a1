/*
 * Holds typed references to the views of the camera_lamp_fragment layout so code can reach them
 * without repeated ID lookups. inflate builds the view tree from that layout and hands its root to
 * bind. bind finds each required child by ID in a fixed order and passes them all to the
 * constructor, and getRoot returns the top-level RelativeLayout. If any child is missing, binding
 * stops with an exception that names the absent ID, so a binding that is returned always has every
 * field set.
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
 * Every field is final and assigned once in the constructor, so the references stay fixed for the
 * life of the binding.
 */
public final class CameraLampFragmentBinding implements ViewBinding {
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
   * Refers to the same object as rootView, because bind passes the cast root for both arguments.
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
   * Stores the views exactly as given and checks nothing; the null checks happen in bind before
   * this is called.
   */
  public CameraLampFragmentBinding(@NonNull RelativeLayout rootView,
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
    // Returns the layout's top-level view, which is also what inflate attaches to a parent when
    // asked.
    return rootView;
  }

  @NonNull
  public static CameraLampFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraLampFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it, while false stops the
    // inflater from attaching. With attachToRoot true the inflater would return the parent, and
    // bind needs the layout's own root.
    View root = inflater.inflate(R.layout.camera_lamp_fragment, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static CameraLampFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID looked up most recently, so after a break it names the view that was not found.
    int id;
    // Each lookup that returns null breaks out of this labeled block. That skips the constructor
    // and falls through to the exception below.
    missingId: {
      id = R.id.btn_camera_live_speaking_land;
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

      // The root itself serves as cameraview, so no lookup is needed here. The cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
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

      return new CameraLampFragmentBinding((RelativeLayout) rootView, btnCameraLiveSpeakingLand,
          cameraLivePlayerResolutionFhd, cameraLivePlayerResolutionHd,
          cameraLivePlayerResolutionLandLayout, cameraLivePlayerResolutionSd,
          cameraLivePlayerResolutionUhd, cameraLiveSpeakingLandLayout, cameraview, settingsItem,
          switchTab, viewPager);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form, so the message
    // names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
