/*
 * Binds the play_back_cloud_fragment layout to final fields covering a playback view, speed
 * choices, a date list, a cloud-service banner and web view, an ad view and a status area.
 * Inflation always happens detached; bind then resolves every required descendant in declaration
 * order and delegates the included calendar control to its own binding class. The constructor is
 * called only when every lookup succeeds, so a returned binding never holds a null field. A
 * missing view ends the search at that point and raises an exception naming its resource id.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CloudAdView;
import com.tg.app.view.RoundWebview;

public final class PlayBackCloudFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * A nested binding for an included layout rather than a View; its views are reached through this
   * object.
   */
  @NonNull
  public final LayoutCalendarControlBinding calendarControl;

  /**
   * The four speed labels and their LinearLayout below are separate lookups; bind does not relate
   * them beyond requiring all five.
   */
  @NonNull
  public final TextView cameraLivePlayerSpeed;

  @NonNull
  public final TextView cameraLivePlayerSpeed2;

  @NonNull
  public final TextView cameraLivePlayerSpeed4;

  @NonNull
  public final TextView cameraLivePlayerSpeed8;

  @NonNull
  public final LinearLayout cameraLivePlayerSpeedLayout;

  @NonNull
  public final ImageView cloudServiceBannerBg;

  @NonNull
  public final TextView cloudServiceBannerTitle;

  @NonNull
  public final TextView cloudServiceBannerUpgrade;

  @NonNull
  public final ConstraintLayout cloudServiceUpgradeBanner;

  @NonNull
  public final RoundWebview cloudServiceWebview;

  @NonNull
  public final ConstraintLayout dateContainer;

  @NonNull
  public final CloudAdView playBackSdcardAd;

  /**
   * Declared as a plain View, so any view class with id playback_center_line satisfies bind.
   */
  @NonNull
  public final View playbackCenterLine;

  /**
   * Differs from playbackview below only by letter case: this is the ACPlayBackView child with id
   * playback_view.
   */
  @NonNull
  public final ACPlayBackView playbackView;

  /**
   * The root view itself, the same object as rootLayout, filled by cast in bind.
   */
  @NonNull
  public final RelativeLayout playbackview;

  @NonNull
  public final RelativeLayout rlStatus;

  @NonNull
  public final RelativeLayout rlWebview;

  @NonNull
  public final RecyclerView rvPlaybackDate;

  @NonNull
  public final ProgressBar statusLoading;

  @NonNull
  public final TextView statusView;

  /**
   * Parameter order matches the field order. bind passes arguments positionally, and many share a
   * type such as TextView, so a reordering here or there still compiles but swaps views.
   */
  public PlayBackCloudFragmentBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LayoutCalendarControlBinding calendarControl,
      @NonNull TextView cameraLivePlayerSpeed, @NonNull TextView cameraLivePlayerSpeed2,
      @NonNull TextView cameraLivePlayerSpeed4, @NonNull TextView cameraLivePlayerSpeed8,
      @NonNull LinearLayout cameraLivePlayerSpeedLayout, @NonNull ImageView cloudServiceBannerBg,
      @NonNull TextView cloudServiceBannerTitle, @NonNull TextView cloudServiceBannerUpgrade,
      @NonNull ConstraintLayout cloudServiceUpgradeBanner,
      @NonNull RoundWebview cloudServiceWebview, @NonNull ConstraintLayout dateContainer,
      @NonNull CloudAdView playBackSdcardAd, @NonNull View playbackCenterLine,
      @NonNull ACPlayBackView playbackView, @NonNull RelativeLayout playbackview,
      @NonNull RelativeLayout rlStatus, @NonNull RelativeLayout rlWebview,
      @NonNull RecyclerView rvPlaybackDate, @NonNull ProgressBar statusLoading,
      @NonNull TextView statusView) {
    this.rootLayout = rootLayout;
    this.calendarControl = calendarControl;
    this.cameraLivePlayerSpeed = cameraLivePlayerSpeed;
    this.cameraLivePlayerSpeed2 = cameraLivePlayerSpeed2;
    this.cameraLivePlayerSpeed4 = cameraLivePlayerSpeed4;
    this.cameraLivePlayerSpeed8 = cameraLivePlayerSpeed8;
    this.cameraLivePlayerSpeedLayout = cameraLivePlayerSpeedLayout;
    this.cloudServiceBannerBg = cloudServiceBannerBg;
    this.cloudServiceBannerTitle = cloudServiceBannerTitle;
    this.cloudServiceBannerUpgrade = cloudServiceBannerUpgrade;
    this.cloudServiceUpgradeBanner = cloudServiceUpgradeBanner;
    this.cloudServiceWebview = cloudServiceWebview;
    this.dateContainer = dateContainer;
    this.playBackSdcardAd = playBackSdcardAd;
    this.playbackCenterLine = playbackCenterLine;
    this.playbackView = playbackView;
    this.playbackview = playbackview;
    this.rlStatus = rlStatus;
    this.rlWebview = rlWebview;
    this.rvPlaybackDate = rvPlaybackDate;
    this.statusLoading = statusLoading;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PlayBackCloudFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: the root comes back detached with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayBackCloudFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds by hand; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.play_back_cloud_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayBackCloudFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // Each step stores the id before its lookup, so on a break id holds the first absent view and
    // later views are not searched.
    missingId: {
      id = R.id.calendarControl;
      // findChildViewById looks only at descendants of rootView, never the root itself.
      View calendarControl = ViewBindings.findChildViewById(rootView, id);
      if (calendarControl == null) {
        break missingId;
      }
      // The included layout is bound at once; any exception from LayoutCalendarControlBinding.bind
      // propagates from here before the speed views are looked up.
      LayoutCalendarControlBinding binding_calendarControl = LayoutCalendarControlBinding.bind(calendarControl);

      id = R.id.camera_live_player_speed;
      TextView cameraLivePlayerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerSpeed == null) {
        break missingId;
      }

      id = R.id.camera_live_player_speed2;
      TextView cameraLivePlayerSpeed2 = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerSpeed2 == null) {
        break missingId;
      }

      id = R.id.camera_live_player_speed4;
      TextView cameraLivePlayerSpeed4 = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerSpeed4 == null) {
        break missingId;
      }

      id = R.id.camera_live_player_speed8;
      TextView cameraLivePlayerSpeed8 = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerSpeed8 == null) {
        break missingId;
      }

      id = R.id.camera_live_player_speed_layout;
      LinearLayout cameraLivePlayerSpeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLivePlayerSpeedLayout == null) {
        break missingId;
      }

      id = R.id.cloud_service_banner_bg;
      ImageView cloudServiceBannerBg = ViewBindings.findChildViewById(rootView, id);
      if (cloudServiceBannerBg == null) {
        break missingId;
      }

      id = R.id.cloud_service_banner_title;
      TextView cloudServiceBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (cloudServiceBannerTitle == null) {
        break missingId;
      }

      id = R.id.cloud_service_banner_upgrade;
      TextView cloudServiceBannerUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (cloudServiceBannerUpgrade == null) {
        break missingId;
      }

      id = R.id.cloud_service_upgrade_banner;
      ConstraintLayout cloudServiceUpgradeBanner = ViewBindings.findChildViewById(rootView, id);
      if (cloudServiceUpgradeBanner == null) {
        break missingId;
      }

      id = R.id.cloud_service_webview;
      RoundWebview cloudServiceWebview = ViewBindings.findChildViewById(rootView, id);
      if (cloudServiceWebview == null) {
        break missingId;
      }

      id = R.id.dateContainer;
      ConstraintLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.play_back_sdcard_ad;
      CloudAdView playBackSdcardAd = ViewBindings.findChildViewById(rootView, id);
      if (playBackSdcardAd == null) {
        break missingId;
      }

      id = R.id.playback_center_line;
      View playbackCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (playbackCenterLine == null) {
        break missingId;
      }

      id = R.id.playback_view;
      ACPlayBackView playbackView = ViewBindings.findChildViewById(rootView, id);
      if (playbackView == null) {
        break missingId;
      }

      // Taken from the root by cast rather than searched, and id is not touched; a root that is
      // not a RelativeLayout throws ClassCastException here, before rl_status is checked.
      RelativeLayout playbackview = (RelativeLayout) rootView;

      // Worked case: if every view up to playback_view is present but rl_status is absent, id
      // holds R.id.rl_status when the break runs, rl_webview onward is skipped, and the message
      // ends with that id's resource name.
      id = R.id.rl_status;
      RelativeLayout rlStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlStatus == null) {
        break missingId;
      }

      id = R.id.rl_webview;
      RelativeLayout rlWebview = ViewBindings.findChildViewById(rootView, id);
      if (rlWebview == null) {
        break missingId;
      }

      id = R.id.rv_playback_date;
      RecyclerView rvPlaybackDate = ViewBindings.findChildViewById(rootView, id);
      if (rvPlaybackDate == null) {
        break missingId;
      }

      id = R.id.status_loading;
      ProgressBar statusLoading = ViewBindings.findChildViewById(rootView, id);
      if (statusLoading == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded, so every argument is non-null; the root appears
      // twice, as rootLayout and as playbackview.
      return new PlayBackCloudFragmentBinding((RelativeLayout) rootView, binding_calendarControl,
          cameraLivePlayerSpeed, cameraLivePlayerSpeed2, cameraLivePlayerSpeed4,
          cameraLivePlayerSpeed8, cameraLivePlayerSpeedLayout, cloudServiceBannerBg,
          cloudServiceBannerTitle, cloudServiceBannerUpgrade, cloudServiceUpgradeBanner,
          cloudServiceWebview, dateContainer, playBackSdcardAd, playbackCenterLine, playbackView,
          playbackview, rlStatus, rlWebview, rvPlaybackDate, statusLoading, statusView);
    }
    // getResourceName returns the package:type/entry form, so the message names the id rather than
    // its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers are not forced to catch it; a layout that
    // lacks a required id fails on its first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
