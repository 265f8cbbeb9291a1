/*
 * Holds typed references to the views of the activity_speaker_volume layout so callers avoid
 * repeated id lookups. An instance comes either from inflate, which builds the view tree and hands
 * it to bind, or from bind called directly on a tree that is already inflated. bind looks up every
 * required child by id and throws on the first one absent, so an instance that exists always has
 * all ten fields set. getRoot returns the ConstraintLayout at the top of the tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.SettingItemSwitchView;
import com.tg.app.R;
import com.widget.RangeSeekBar;

/**
 * All fields are final and set once in the constructor, which does no checks of its own, so the
 * non-null guarantee rests on callers going through bind.
 */
public final class ActivitySpeakerVolumeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llMicVolumeSeekbar;

  @NonNull
  public final LinearLayout llSpeakerVolumeSeekbar;

  @NonNull
  public final LinearLayout llTvProgress;

  @NonNull
  public final RangeSeekBar micVolumeSeekbar;

  @NonNull
  public final RelativeLayout rlMicVolumeSeekbar;

  @NonNull
  public final SettingItemSwitchView rlSettingsDeviceMicrophone;

  @NonNull
  public final RangeSeekBar speakerVolumeSeekbar;

  /**
   * Held only as a plain View, so code that needs a specific toolbar class has to cast it.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView tvSpeakerVolume;

  public ActivitySpeakerVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llMicVolumeSeekbar, @NonNull LinearLayout llSpeakerVolumeSeekbar,
      @NonNull LinearLayout llTvProgress, @NonNull RangeSeekBar micVolumeSeekbar,
      @NonNull RelativeLayout rlMicVolumeSeekbar,
      @NonNull SettingItemSwitchView rlSettingsDeviceMicrophone,
      @NonNull RangeSeekBar speakerVolumeSeekbar, @NonNull View toolbar,
      @NonNull TextView tvSpeakerVolume) {
    this.rootView = rootView;
    this.llMicVolumeSeekbar = llMicVolumeSeekbar;
    this.llSpeakerVolumeSeekbar = llSpeakerVolumeSeekbar;
    this.llTvProgress = llTvProgress;
    this.micVolumeSeekbar = micVolumeSeekbar;
    this.rlMicVolumeSeekbar = rlMicVolumeSeekbar;
    this.rlSettingsDeviceMicrophone = rlSettingsDeviceMicrophone;
    this.speakerVolumeSeekbar = speakerVolumeSeekbar;
    this.toolbar = toolbar;
    this.tvSpeakerVolume = tvSpeakerVolume;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakerVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root element of the XML are not resolved against
    // any container, and the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakerVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies layout params
    // here and attaching happens below on request. A true attachToParent needs a non-null parent,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_speaker_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakerVolumeBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Lookups run in field-name order and stop at the first miss, so only one absent view is ever
    // reported. For example, if ll_mic_volume_seekbar is found but ll_speaker_volume_seekbar is
    // not, id stays at R.id.ll_speaker_volume_seekbar and the message below names that view.
    missingId: {
      id = R.id.ll_mic_volume_seekbar;
      LinearLayout llMicVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (llMicVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.ll_speaker_volume_seekbar;
      LinearLayout llSpeakerVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (llSpeakerVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.ll_tv_progress;
      LinearLayout llTvProgress = ViewBindings.findChildViewById(rootView, id);
      if (llTvProgress == null) {
        break missingId;
      }

      id = R.id.mic_volume_seekbar;
      RangeSeekBar micVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (micVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.rl_mic_volume_seekbar;
      RelativeLayout rlMicVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (rlMicVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.rl_settings_device_microphone;
      SettingItemSwitchView rlSettingsDeviceMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDeviceMicrophone == null) {
        break missingId;
      }

      id = R.id.speaker_volume_seekbar;
      RangeSeekBar speakerVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (speakerVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_speaker_volume;
      TextView tvSpeakerVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakerVolume == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root of the given tree is not a ConstraintLayout.
      return new ActivitySpeakerVolumeBinding((ConstraintLayout) rootView, llMicVolumeSeekbar,
          llSpeakerVolumeSeekbar, llTvProgress, micVolumeSeekbar, rlMicVolumeSeekbar,
          rlSettingsDeviceMicrophone, speakerVolumeSeekbar, toolbar, tvSpeakerVolume);
    }
    // getResourceName turns the integer id into its package-qualified resource name, so the
    // message shows the id as written in XML rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
