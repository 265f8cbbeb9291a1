/*
 * Binds the views of the playback_event_view layout to typed final fields: an image, name, time
 * and total-time text under a RelativeLayout root. The inflate methods inflate the layout and
 * always pass it to bind, which finds each child by id in that order. The first missing id ends
 * the work with a NullPointerException naming that id, so a bound instance has every field set.
 * The root fills both rootView and relPlaybackEventView.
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

public final class PlaybackEventViewBinding implements ViewBinding {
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
   * Stores the views unchecked; only bind guarantees that none of them is null.
   */
  public PlaybackEventViewBinding(@NonNull RelativeLayout rootView,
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
  public static PlaybackEventViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is called on it.
   */
  @NonNull
  public static PlaybackEventViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params suited to parent, while
    // attaching is left to the check below.
    View root = inflater.inflate(R.layout.playback_event_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackEventViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was missing.
    // If only tv_playback_event_view_time_total is absent, the first three lookups succeed and the
    // exception names that last id.
    missingId: {
      id = R.id.iv_playback_event_view;
      SelectableRoundedImageView ivPlaybackEventView = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaybackEventView == null) {
        break missingId;
      }

      // The root carries this id, and findChildViewById searches only children, so the root is
      // cast instead of looked up; a non-RelativeLayout root throws ClassCastException.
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

      return new PlaybackEventViewBinding((RelativeLayout) rootView, ivPlaybackEventView,
          relPlaybackEventView, tvPlaybackEventViewName, tvPlaybackEventViewTime,
          tvPlaybackEventViewTimeTotal);
    }
    // Reached only through a break; getResourceName gives the id's package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
