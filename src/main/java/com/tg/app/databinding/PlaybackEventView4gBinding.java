/*
 * Binds the views of the playback_event_view_4g layout to typed final fields. The inflate methods
 * inflate the layout and always hand the result to bind, which resolves the image and three text
 * views by id in a fixed order. A missing view stops the work with a NullPointerException naming
 * its id. The root must be a RelativeLayout, and it fills both rootView and relPlaybackEventView.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.joooonho.SelectableRoundedImageView;
import com.tg.app.R;

public final class PlaybackEventView4gBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SelectableRoundedImageView ivPlaybackEventView;

  @NonNull
  public final RelativeLayout relPlaybackEventView;

  @NonNull
  public final TextView tvPlaybackEventViewName;

  @NonNull
  public final TextView tvPlaybackEventViewTime;

  @NonNull
  public final TextView tvPlaybackEventViewTimeTotal;

  /**
   * Stores the views unchecked; only bind guarantees that each of them is non-null.
   */
  public PlaybackEventView4gBinding(@NonNull RelativeLayout rootView,
      @NonNull SelectableRoundedImageView ivPlaybackEventView,
      @NonNull RelativeLayout relPlaybackEventView, @NonNull TextView tvPlaybackEventViewName,
      @NonNull TextView tvPlaybackEventViewTime,
      @NonNull TextView tvPlaybackEventViewTimeTotal) {
    this.rootView = rootView;
    this.ivPlaybackEventView = ivPlaybackEventView;
    this.relPlaybackEventView = relPlaybackEventView;
    this.tvPlaybackEventViewName = tvPlaybackEventViewName;
    this.tvPlaybackEventViewTime = tvPlaybackEventViewTime;
    this.tvPlaybackEventViewTimeTotal = tvPlaybackEventViewTimeTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackEventView4gBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is called on it.
   */
  @NonNull
  public static PlaybackEventView4gBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent;
    // the actual attach is done by the check below.
    View root = inflater.inflate(R.layout.playback_event_view_4g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackEventView4gBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup writes its id into id before searching, so after a break id names the first
    // missing view. For example, if tv_playback_event_view_time is missing, the image and name
    // lookups succeed, that id is recorded, and the total-time lookup never runs.
    missingId: {
      id = R.id.iv_playback_event_view;
      SelectableRoundedImageView ivPlaybackEventView = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaybackEventView == null) {
        break missingId;
      }

      // The root carries this id and findChildViewById only searches children, so the root is cast
      // rather than looked up; a root of another type throws ClassCastException here.
      RelativeLayout relPlaybackEventView = (RelativeLayout) rootView;

      id = R.id.tv_playback_event_view_name;
      TextView tvPlaybackEventViewName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackEventViewName == null) {
        break missingId;
      }

      id = R.id.tv_playback_event_view_time;
      TextView tvPlaybackEventViewTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackEventViewTime == null) {
        break missingId;
      }

      id = R.id.tv_playback_event_view_time_total;
      TextView tvPlaybackEventViewTimeTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackEventViewTimeTotal == null) {
        break missingId;
      }

      return new PlaybackEventView4gBinding((RelativeLayout) rootView, ivPlaybackEventView,
          relPlaybackEventView, tvPlaybackEventViewName, tvPlaybackEventViewTime,
          tvPlaybackEventViewTimeTotal);
    }
    // Reached only through a break; getResourceName turns the id into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
