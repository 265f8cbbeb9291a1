/*
 * Binds the views of the play_back_fragment layout to typed final fields, so callers reach them
 * without doing their own lookups. Callers either inflate the layout through one of the inflate
 * methods, which always end in bind, or call bind on a view tree that is already inflated. bind
 * looks up each child id in a fixed order, stops at the first one it can't find and throws a
 * NullPointerException naming that id, so an instance built by bind always has every field filled.
 * The root must be a RelativeLayout because bind casts it, and rootView and playbackview end up as
 * the same object.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class PlayBackFragmentBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts the passed view to RelativeLayout, so any
   * other root type fails there with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Nested binding for the included calendar layout, built from the view found under
   * R.id.calendarControl rather than kept as a raw view.
   */
  @NonNull
  public final LayoutCalendarControlBinding calendarControl;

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
  public final RoundWebview cloudServiceWebview;

  @NonNull
  public final ConstraintLayout dateContainer;

  @NonNull
  public final CloudAdView playBackSdcardAd;

  @NonNull
  public final View playbackCenterLine;

  @NonNull
  public final ACPlayBackView playbackView;

  /**
   * Same instance as rootView: the root itself carries this id, so bind gets it by casting the
   * root instead of searching the children.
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
   * Stores the views as given and checks none of them; only bind guarantees they are non-null, so
   * a direct caller must make sure of that itself.
   */
  public PlayBackFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutCalendarControlBinding calendarControl,
      @NonNull TextView cameraLivePlayerSpeed, @NonNull TextView cameraLivePlayerSpeed2,
      @NonNull TextView cameraLivePlayerSpeed4, @NonNull TextView cameraLivePlayerSpeed8,
      @NonNull LinearLayout cameraLivePlayerSpeedLayout,
      @NonNull RoundWebview cloudServiceWebview, @NonNull ConstraintLayout dateContainer,
      @NonNull CloudAdView playBackSdcardAd, @NonNull View playbackCenterLine,
      @NonNull ACPlayBackView playbackView, @NonNull RelativeLayout playbackview,
      @NonNull RelativeLayout rlStatus, @NonNull RelativeLayout rlWebview,
      @NonNull RecyclerView rvPlaybackDate, @NonNull ProgressBar statusLoading,
      @NonNull TextView statusView) {
    this.rootView = rootView;
    this.calendarControl = calendarControl;
    this.cameraLivePlayerSpeed = cameraLivePlayerSpeed;
    this.cameraLivePlayerSpeed2 = cameraLivePlayerSpeed2;
    this.cameraLivePlayerSpeed4 = cameraLivePlayerSpeed4;
    this.cameraLivePlayerSpeed8 = cameraLivePlayerSpeed8;
    this.cameraLivePlayerSpeedLayout = cameraLivePlayerSpeedLayout;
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
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container; they apply only once it is
   * added to one.
   */
  @NonNull
  public static PlayBackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static PlayBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size layout params for parent while the
    // attach step is left to the check below.
    View root = inflater.inflate(R.layout.play_back_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayBackFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every lookup writes its id into id before searching, so after a break id names the missing
    // view. For example, if camera_live_player_speed4 is absent, the speed and speed2 lookups
    // succeed, id becomes R.id.camera_live_player_speed4, the null check breaks out, and none of
    // the later views are searched.
    missingId: {
      id = R.id.calendarControl;
      // findChildViewById searches only the children of rootView, not rootView itself, so an id
      // carried only by the root comes back null here.
      View calendarControl = ViewBindings.findChildViewById(rootView, id);
      if (calendarControl == null) {
        break missingId;
      }
      // The included view is bound before the next lookup, so any failure inside the nested bind
      // surfaces before this layout's remaining ids are checked.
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

      // No lookup and no null check: this is the root itself, so it can't be missing; a root that
      // isn't a RelativeLayout throws ClassCastException here.
      RelativeLayout playbackview = (RelativeLayout) rootView;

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

      // rootView is cast again for the root field, so it and playbackview hold the same object.
      return new PlayBackFragmentBinding((RelativeLayout) rootView, binding_calendarControl,
          cameraLivePlayerSpeed, cameraLivePlayerSpeed2, cameraLivePlayerSpeed4, cameraLivePlayerSpeed8,
          cameraLivePlayerSpeedLayout, cloudServiceWebview, dateContainer, playBackSdcardAd,
          playbackCenterLine, playbackView, playbackview, rlStatus, rlWebview, rvPlaybackDate,
          statusLoading, statusView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message, and throws Resources.NotFoundException if these
    // resources don't know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
