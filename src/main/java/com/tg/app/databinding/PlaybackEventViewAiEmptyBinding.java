/*
 * Binds the views of the playback_event_view_ai_empty layout, an image and a single name text, to
 * typed final fields. The inflate methods inflate the layout and always pass the root to bind,
 * which resolves the children by id and throws a NullPointerException naming the first id it can't
 * find. The root must be a RelativeLayout and serves as both rootView and relPlaybackEventView.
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

public final class PlaybackEventViewAiEmptyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SelectableRoundedImageView ivPlaybackEventView;

  @NonNull
  public final RelativeLayout relPlaybackEventView;

  @NonNull
  public final TextView tvPlaybackEventViewName;

  /**
   * Stores the views unchecked; only bind guarantees that none of them is null.
   */
  public PlaybackEventViewAiEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull SelectableRoundedImageView ivPlaybackEventView,
      @NonNull RelativeLayout relPlaybackEventView, @NonNull TextView tvPlaybackEventViewName) {
    this.rootView = rootView;
    this.ivPlaybackEventView = ivPlaybackEventView;
    this.relPlaybackEventView = relPlaybackEventView;
    this.tvPlaybackEventViewName = tvPlaybackEventViewName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackEventViewAiEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static PlaybackEventViewAiEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.playback_event_view_ai_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackEventViewAiEmptyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves it naming the missing
    // view; if iv_playback_event_view is absent, the name lookup is never reached.
    missingId: {
      id = R.id.iv_playback_event_view;
      SelectableRoundedImageView ivPlaybackEventView = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaybackEventView == null) {
        break missingId;
      }

      // Taken from the root by a cast, because findChildViewById doesn't match the root itself; a
      // root that isn't a RelativeLayout throws ClassCastException.
      RelativeLayout relPlaybackEventView = (RelativeLayout) rootView;

      id = R.id.tv_playback_event_view_name;
      TextView tvPlaybackEventViewName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackEventViewName == null) {
        break missingId;
      }

      return new PlaybackEventViewAiEmptyBinding((RelativeLayout) rootView, ivPlaybackEventView,
          relPlaybackEventView, tvPlaybackEventViewName);
    }
    // Only reached through a break; the id is turned into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
