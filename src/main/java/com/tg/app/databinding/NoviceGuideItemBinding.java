/*
 * Maps the novice_guide_item layout onto final view fields. Both inflate overloads inflate the
 * layout detached, optionally add it to the parent, and pass the root to bind. bind checks six
 * required descendants in a fixed order and constructs the binding only when all are present. The
 * first absent one ends the search and is reported by resource name.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.view.CustomRoundAngleImageView;

public final class NoviceGuideItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomRoundAngleImageView ivNoviceGudieItemImg;

  /**
   * Typed as a plain View, so bind accepts any view class under mask_view.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final RelativeLayout previewlayout;

  @NonNull
  public final RelativeLayout rlNoviceGuide;

  @NonNull
  public final ImageView statusiv;

  @NonNull
  public final TextView tvNoviceGudieItemName;

  /**
   * Stores the references as given without checking them; bind is the path that guarantees every
   * one was found.
   */
  public NoviceGuideItemBinding(@NonNull RelativeLayout rootLayout,
      @NonNull CustomRoundAngleImageView ivNoviceGudieItemImg, @NonNull View maskView,
      @NonNull RelativeLayout previewlayout, @NonNull RelativeLayout rlNoviceGuide,
      @NonNull ImageView statusiv, @NonNull TextView tvNoviceGudieItemName) {
    this.rootLayout = rootLayout;
    this.ivNoviceGudieItemImg = ivNoviceGudieItemImg;
    this.maskView = maskView;
    this.previewlayout = previewlayout;
    this.rlNoviceGuide = rlNoviceGuide;
    this.statusiv = statusiv;
    this.tvNoviceGudieItemName = tvNoviceGudieItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static NoviceGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is returned unattached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoviceGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater, so bind runs on the
    // same root either way; true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.novice_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoviceGuideItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // id is set before each lookup so that, after a break, it names the view that was missing. For
    // example, with mask_view absent the block exits at that check, statusiv and the rest are
    // never searched, and the message names mask_view.
    missingId: {
      id = R.id.iv_novice_gudie_item_img;
      CustomRoundAngleImageView ivNoviceGudieItemImg = ViewBindings.findChildViewById(rootView, id);
      if (ivNoviceGudieItemImg == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.previewlayout;
      RelativeLayout previewlayout = ViewBindings.findChildViewById(rootView, id);
      if (previewlayout == null) {
        break missingId;
      }

      id = R.id.rl_novice_guide;
      RelativeLayout rlNoviceGuide = ViewBindings.findChildViewById(rootView, id);
      if (rlNoviceGuide == null) {
        break missingId;
      }

      id = R.id.statusiv;
      ImageView statusiv = ViewBindings.findChildViewById(rootView, id);
      if (statusiv == null) {
        break missingId;
      }

      id = R.id.tv_novice_gudie_item_name;
      TextView tvNoviceGudieItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvNoviceGudieItemName == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view error.
      return new NoviceGuideItemBinding((RelativeLayout) rootView, ivNoviceGudieItemImg, maskView,
          previewlayout, rlNoviceGuide, statusiv, tvNoviceGudieItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
