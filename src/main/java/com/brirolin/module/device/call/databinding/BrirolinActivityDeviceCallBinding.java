/*
 * Maps the device-call screen's layout to typed view fields, so callers can use the views without
 * repeated lookups and casts. Callers get an instance in one of two ways: inflate builds the view
 * tree from the layout resource and passes it to bind, or they call bind on a tree they already
 * have. bind looks up each required id in turn. Only when every lookup succeeds does it pass the
 * views to the private constructor; the first id not found ends the search and raises an exception
 * that names it. The binding keeps no state beyond these final view references.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.PlayerTopInfoView;
import com.brirolin.module.device.call.R;

/**
 * Holds a typed reference to each view with an id in the brirolin_activity_device_call layout.
 * Instances come only from bind(), so every field is non-null once one exists.
 */
public final class BrirolinActivityDeviceCallBinding implements ViewBinding {
  /**
   * Backs getRoot(). It is the same object as the public root field, because bind passes the cast
   * rootView for both parameters.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView answeredLayoutRightIv;

  @NonNull
  public final TextView answeredLayoutRightTv;

  @NonNull
  public final ConstraintLayout bottomAnsweredLayout;

  @NonNull
  public final ImageView bottomAnsweredLayoutHangup;

  @NonNull
  public final ImageView bottomAnsweredLayoutMicrophoneIv;

  @NonNull
  public final TextView bottomAnsweredLayoutMicrophoneTv;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final RelativeLayout bottomRingingLayout;

  @NonNull
  public final ImageView bottomRingingLayoutAnswerBtn;

  @NonNull
  public final TextView bottomRingingLayoutAnswerTv;

  @NonNull
  public final ImageView bottomRingingLayoutHangupBtn;

  @NonNull
  public final TextView bottomRingingLayoutHangupTv;

  @NonNull
  public final Button bottomTumbleBtn;

  @NonNull
  public final Button bottomTumbleBtnCancel;

  @NonNull
  public final LinearLayout bottomTumbleLayout;

  @NonNull
  public final PlayerTopInfoView cameraPlayerTopInfo;

  @NonNull
  public final TextView chattingDurationTv;

  @NonNull
  public final ImageView coverPlaceholder;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final TextView loadingStatusTv;

  @NonNull
  public final TextView networkErrorTips;

  @NonNull
  public final FrameLayout playerViewContainer;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView sessionEndsCountDownTv;

  @NonNull
  public final TextView textDoorbellRing;

  @NonNull
  public final FrameLayout topMediaPlayLayout;

  @NonNull
  public final TextView tvTumbleDeviceName;

  @NonNull
  public final TextView tvWaitForAnswer;

  /**
   * Same view as rootLayout, so code that uses this field and code that uses getRoot() work on one
   * object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView videoCover;

  private BrirolinActivityDeviceCallBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView answeredLayoutRightIv, @NonNull TextView answeredLayoutRightTv,
      @NonNull ConstraintLayout bottomAnsweredLayout,
      @NonNull ImageView bottomAnsweredLayoutHangup,
      @NonNull ImageView bottomAnsweredLayoutMicrophoneIv,
      @NonNull TextView bottomAnsweredLayoutMicrophoneTv, @NonNull FrameLayout bottomContainer,
      @NonNull RelativeLayout bottomRingingLayout,
      @NonNull ImageView bottomRingingLayoutAnswerBtn,
      @NonNull TextView bottomRingingLayoutAnswerTv,
      @NonNull ImageView bottomRingingLayoutHangupBtn,
      @NonNull TextView bottomRingingLayoutHangupTv, @NonNull Button bottomTumbleBtn,
      @NonNull Button bottomTumbleBtnCancel, @NonNull LinearLayout bottomTumbleLayout,
      @NonNull PlayerTopInfoView cameraPlayerTopInfo, @NonNull TextView chattingDurationTv,
      @NonNull ImageView coverPlaceholder, @NonNull FrameLayout loadingLayout,
      @NonNull TextView loadingStatusTv, @NonNull TextView networkErrorTips,
      @NonNull FrameLayout playerViewContainer, @NonNull ProgressBar progressView,
      @NonNull TextView sessionEndsCountDownTv, @NonNull TextView textDoorbellRing,
      @NonNull FrameLayout topMediaPlayLayout, @NonNull TextView tvTumbleDeviceName,
      @NonNull TextView tvWaitForAnswer, @NonNull ConstraintLayout root,
      @NonNull ImageView videoCover) {
    // Plain assignments in parameter order. Many parameters share a type (TextView, ImageView,
    // FrameLayout), so swapping two arguments at the call site in bind would still compile and
    // silently bind the wrong views.
    this.rootLayout = rootLayout;
    this.answeredLayoutRightIv = answeredLayoutRightIv;
    this.answeredLayoutRightTv = answeredLayoutRightTv;
    this.bottomAnsweredLayout = bottomAnsweredLayout;
    this.bottomAnsweredLayoutHangup = bottomAnsweredLayoutHangup;
    this.bottomAnsweredLayoutMicrophoneIv = bottomAnsweredLayoutMicrophoneIv;
    this.bottomAnsweredLayoutMicrophoneTv = bottomAnsweredLayoutMicrophoneTv;
    this.bottomContainer = bottomContainer;
    this.bottomRingingLayout = bottomRingingLayout;
    this.bottomRingingLayoutAnswerBtn = bottomRingingLayoutAnswerBtn;
    this.bottomRingingLayoutAnswerTv = bottomRingingLayoutAnswerTv;
    this.bottomRingingLayoutHangupBtn = bottomRingingLayoutHangupBtn;
    this.bottomRingingLayoutHangupTv = bottomRingingLayoutHangupTv;
    this.bottomTumbleBtn = bottomTumbleBtn;
    this.bottomTumbleBtnCancel = bottomTumbleBtnCancel;
    this.bottomTumbleLayout = bottomTumbleLayout;
    this.cameraPlayerTopInfo = cameraPlayerTopInfo;
    this.chattingDurationTv = chattingDurationTv;
    this.coverPlaceholder = coverPlaceholder;
    this.loadingLayout = loadingLayout;
    this.loadingStatusTv = loadingStatusTv;
    this.networkErrorTips = networkErrorTips;
    this.playerViewContainer = playerViewContainer;
    this.progressView = progressView;
    this.sessionEndsCountDownTv = sessionEndsCountDownTv;
    this.textDoorbellRing = textDoorbellRing;
    this.topMediaPlayLayout = topMediaPlayLayout;
    this.tvTumbleDeviceName = tvTumbleDeviceName;
    this.tvWaitForAnswer = tvWaitForAnswer;
    this.root = root;
    this.videoCover = videoCover;
  }

  /**
   * Returns the view that was handed to bind. When the binding came from inflate, this is the
   * inflated layout's own root, not the parent it may have been added to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * For callers with no parent. The inflated root is not attached anywhere and gets no layout
   * params from a parent, so the caller must place it in the UI itself, for example with
   * setContentView.
   */
  @NonNull
  public static BrirolinActivityDeviceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, the one combination that cannot reach the addView
    // call with a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrirolinActivityDeviceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when the caller asked to attach. That way the returned
    // View is the layout's root rather than the parent, and bind receives the right tree. A
    // non-null parent still lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.brirolin_activity_device_call, parent, false);
    // Passing attachToParent true with a null parent fails with a NullPointerException at addView,
    // so true must come with a real parent.
    if (attachToParent) {
      // Attaching happens after inflation but before bind. If a required id is then missing, the
      // exception is thrown with the view already added to the parent.
      parent.addView(root);
    }
    // bind validates every required id, so inflate either returns a complete binding or throws.
    return bind(root);
  }

  /**
   * Walks the required ids one at a time inside a labelled block. Any null lookup breaks out of
   * the block, skips the constructor call and falls through to the exception at the end. If
   * rootView is not a ConstraintLayout, the cast inside the block fails with ClassCastException
   * instead of the missing-id error.
   */
  @NonNull
  public static BrirolinActivityDeviceCallBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the id whose lookup failed,
    // which the error message below needs.
    int id;
    // The block serves as a forward jump. The only normal way out is the return at its end; every
    // break lands on the error path.
    missingId: {
      // Each lookup searches the root's child views, in the same order as the constructor
      // parameters. Only the first missing id is reported: if both loading_status_tv and
      // video_cover were absent, the search stops at loading_status_tv and the message names only
      // that one.
      id = R.id.answered_layout_right_iv;
      ImageView answeredLayoutRightIv = ViewBindings.findChildViewById(rootView, id);
      if (answeredLayoutRightIv == null) {
        break missingId;
      }

      id = R.id.answered_layout_right_tv;
      TextView answeredLayoutRightTv = ViewBindings.findChildViewById(rootView, id);
      if (answeredLayoutRightTv == null) {
        break missingId;
      }

      id = R.id.bottom_answered_layout;
      ConstraintLayout bottomAnsweredLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayout == null) {
        break missingId;
      }

      id = R.id.bottom_answered_layout_hangup;
      ImageView bottomAnsweredLayoutHangup = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayoutHangup == null) {
        break missingId;
      }

      id = R.id.bottom_answered_layout_microphone_iv;
      ImageView bottomAnsweredLayoutMicrophoneIv = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayoutMicrophoneIv == null) {
        break missingId;
      }

      id = R.id.bottom_answered_layout_microphone_tv;
      TextView bottomAnsweredLayoutMicrophoneTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredLayoutMicrophoneTv == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout;
      RelativeLayout bottomRingingLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayout == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout_answer_btn;
      ImageView bottomRingingLayoutAnswerBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayoutAnswerBtn == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout_answer_tv;
      TextView bottomRingingLayoutAnswerTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayoutAnswerTv == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout_hangup_btn;
      ImageView bottomRingingLayoutHangupBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayoutHangupBtn == null) {
        break missingId;
      }

      id = R.id.bottom_ringing_layout_hangup_tv;
      TextView bottomRingingLayoutHangupTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomRingingLayoutHangupTv == null) {
        break missingId;
      }

      id = R.id.bottom_tumble_btn;
      Button bottomTumbleBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomTumbleBtn == null) {
        break missingId;
      }

      id = R.id.bottom_tumble_btn_cancel;
      Button bottomTumbleBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (bottomTumbleBtnCancel == null) {
        break missingId;
      }

      id = R.id.bottom_tumble_layout;
      LinearLayout bottomTumbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomTumbleLayout == null) {
        break missingId;
      }

      // Typed as the custom PlayerTopInfoView. The lookup's generic return is inferred from the
      // variable type, so a view with this id but of another class would fail with a
      // ClassCastException here, not a null.
      id = R.id.camera_player_top_info;
      PlayerTopInfoView cameraPlayerTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayerTopInfo == null) {
        break missingId;
      }

      id = R.id.chatting_duration_tv;
      TextView chattingDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (chattingDurationTv == null) {
        break missingId;
      }

      id = R.id.cover_placeholder;
      ImageView coverPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (coverPlaceholder == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_status_tv;
      TextView loadingStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingStatusTv == null) {
        break missingId;
      }

      id = R.id.network_error_tips;
      TextView networkErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorTips == null) {
        break missingId;
      }

      id = R.id.player_view_container;
      FrameLayout playerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerViewContainer == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.session_ends_count_down_tv;
      TextView sessionEndsCountDownTv = ViewBindings.findChildViewById(rootView, id);
      if (sessionEndsCountDownTv == null) {
        break missingId;
      }

      id = R.id.text_doorbell_ring;
      TextView textDoorbellRing = ViewBindings.findChildViewById(rootView, id);
      if (textDoorbellRing == null) {
        break missingId;
      }

      id = R.id.top_media_play_layout;
      FrameLayout topMediaPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (topMediaPlayLayout == null) {
        break missingId;
      }

      id = R.id.tv_tumble_device_name;
      TextView tvTumbleDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvTumbleDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_wait_for_answer;
      TextView tvWaitForAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitForAnswer == null) {
        break missingId;
      }

      // The cast runs before video_cover is checked. A wrong root type therefore shows up as a
      // ClassCastException even when video_cover is also missing.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // Last lookup; once it passes, every field the constructor needs is non-null.
      id = R.id.video_cover;
      ImageView videoCover = ViewBindings.findChildViewById(rootView, id);
      if (videoCover == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast and passed twice, once as
      // rootLayout and once as root, so both fields refer to the same view.
      return new BrirolinActivityDeviceCallBinding((ConstraintLayout) rootView, answeredLayoutRightIv,
          answeredLayoutRightTv, bottomAnsweredLayout, bottomAnsweredLayoutHangup,
          bottomAnsweredLayoutMicrophoneIv, bottomAnsweredLayoutMicrophoneTv, bottomContainer,
          bottomRingingLayout, bottomRingingLayoutAnswerBtn, bottomRingingLayoutAnswerTv,
          bottomRingingLayoutHangupBtn, bottomRingingLayoutHangupTv, bottomTumbleBtn,
          bottomTumbleBtnCancel, bottomTumbleLayout, cameraPlayerTopInfo, chattingDurationTv,
          coverPlaceholder, loadingLayout, loadingStatusTv, networkErrorTips, playerViewContainer,
          progressView, sessionEndsCountDownTv, textDoorbellRing, topMediaPlayLayout,
          tvTumbleDeviceName, tvWaitForAnswer, root, videoCover);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the layout element rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers of both bind and inflate see a missing view as
    // this unchecked exception, with the id name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
