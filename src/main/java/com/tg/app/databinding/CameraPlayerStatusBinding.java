/*
 * Binds the views of the camera_player_status layout into final fields so callers reach them
 * without searching the tree each time. inflate creates the layout, optionally adds it to a
 * parent, and hands the root to bind; bind can also be called directly on a root inflated
 * elsewhere. bind looks up sixteen child ids in a fixed order and stops at the first one not
 * found, throwing with that id's resource name. An instance therefore exists only when every view
 * is present.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class CameraPlayerStatusBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as relCameraPlayerStatusStatus, since bind fills
   * both from the passed root.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCameraPlayerStatusReconnect;

  @NonNull
  public final Button btnCameraPlayerStatusReconnectLocal;

  @NonNull
  public final Button btnCameraPlayerStatusSettingWifi;

  @NonNull
  public final Button btnCameraPlayerStatusStatus;

  @NonNull
  public final ImageView cameraPlayerStatusLoading;

  /**
   * Typed as plain View, so the layout element with this id can be any view class and the lookup
   * accepts it whatever its class.
   */
  @NonNull
  public final View carLocalLine;

  @NonNull
  public final ImageView imageError;

  @NonNull
  public final ImageView ivCameraPlayerStatusErrorAi;

  @NonNull
  public final LinearLayout llCameraPlayerStatusError;

  @NonNull
  public final LinearLayout llCameraPlayerStatusLoading;

  /**
   * The root itself rather than a child: bind casts the root to RelativeLayout for this field, so
   * it and rootView are one view.
   */
  @NonNull
  public final RelativeLayout relCameraPlayerStatusStatus;

  @NonNull
  public final RelativeLayout relCarLocalError;

  @NonNull
  public final TextView tvCameraPlayerStatusError;

  @NonNull
  public final TextView tvCameraPlayerStatusLoading;

  @NonNull
  public final TextView tvCameraPlayerStatusSleep;

  @NonNull
  public final TextView tvCarLocalErrorDes;

  @NonNull
  public final TextView tvCarLocalErrorTitle;

  /**
   * Keeps the references as given without checking them. Only bind checks that each view exists.
   */
  public CameraPlayerStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCameraPlayerStatusReconnect,
      @NonNull Button btnCameraPlayerStatusReconnectLocal,
      @NonNull Button btnCameraPlayerStatusSettingWifi,
      @NonNull Button btnCameraPlayerStatusStatus,
      @NonNull ImageView cameraPlayerStatusLoading, @NonNull View carLocalLine,
      @NonNull ImageView imageError, @NonNull ImageView ivCameraPlayerStatusErrorAi,
      @NonNull LinearLayout llCameraPlayerStatusError,
      @NonNull LinearLayout llCameraPlayerStatusLoading,
      @NonNull RelativeLayout relCameraPlayerStatusStatus,
      @NonNull RelativeLayout relCarLocalError, @NonNull TextView tvCameraPlayerStatusError,
      @NonNull TextView tvCameraPlayerStatusLoading, @NonNull TextView tvCameraPlayerStatusSleep,
      @NonNull TextView tvCarLocalErrorDes, @NonNull TextView tvCarLocalErrorTitle) {
    this.rootView = rootView;
    this.btnCameraPlayerStatusReconnect = btnCameraPlayerStatusReconnect;
    this.btnCameraPlayerStatusReconnectLocal = btnCameraPlayerStatusReconnectLocal;
    this.btnCameraPlayerStatusSettingWifi = btnCameraPlayerStatusSettingWifi;
    this.btnCameraPlayerStatusStatus = btnCameraPlayerStatusStatus;
    this.cameraPlayerStatusLoading = cameraPlayerStatusLoading;
    this.carLocalLine = carLocalLine;
    this.imageError = imageError;
    this.ivCameraPlayerStatusErrorAi = ivCameraPlayerStatusErrorAi;
    this.llCameraPlayerStatusError = llCameraPlayerStatusError;
    this.llCameraPlayerStatusLoading = llCameraPlayerStatusLoading;
    this.relCameraPlayerStatusStatus = relCameraPlayerStatusStatus;
    this.relCarLocalError = relCarLocalError;
    this.tvCameraPlayerStatusError = tvCameraPlayerStatusError;
    this.tvCameraPlayerStatusLoading = tvCameraPlayerStatusLoading;
    this.tvCameraPlayerStatusSleep = tvCameraPlayerStatusSleep;
    this.tvCarLocalErrorDes = tvCarLocalErrorDes;
    this.tvCarLocalErrorTitle = tvCarLocalErrorTitle;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate with a null parent and no attachment. The returned root is unattached, and its
   * layout_ attributes are not applied against a container.
   */
  @NonNull
  public static CameraPlayerStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPlayerStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and makes it return the layout root itself,
    // which bind requires. The parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.camera_player_status, parent, false);
    // Passing true for attachToParent with a null parent fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPlayerStatusBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup breaks out of this block when its view is missing, and id then holds the failed
    // id. For example, when ll_camera_player_status_loading is absent, the nine earlier lookups
    // have passed and the remaining ones never run.
    missingId: {
      id = R.id.btn_camera_player_status_reconnect;
      Button btnCameraPlayerStatusReconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerStatusReconnect == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_status_reconnect_local;
      Button btnCameraPlayerStatusReconnectLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerStatusReconnectLocal == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_status_setting_wifi;
      Button btnCameraPlayerStatusSettingWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerStatusSettingWifi == null) {
        break missingId;
      }

      id = R.id.btn_camera_player_status_status;
      Button btnCameraPlayerStatusStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraPlayerStatusStatus == null) {
        break missingId;
      }

      id = R.id.camera_player_status_loading;
      ImageView cameraPlayerStatusLoading = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayerStatusLoading == null) {
        break missingId;
      }

      id = R.id.car_local_line;
      View carLocalLine = ViewBindings.findChildViewById(rootView, id);
      if (carLocalLine == null) {
        break missingId;
      }

      id = R.id.image_error;
      ImageView imageError = ViewBindings.findChildViewById(rootView, id);
      if (imageError == null) {
        break missingId;
      }

      id = R.id.iv_camera_player_status_error_ai;
      ImageView ivCameraPlayerStatusErrorAi = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraPlayerStatusErrorAi == null) {
        break missingId;
      }

      id = R.id.ll_camera_player_status_error;
      LinearLayout llCameraPlayerStatusError = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPlayerStatusError == null) {
        break missingId;
      }

      id = R.id.ll_camera_player_status_loading;
      LinearLayout llCameraPlayerStatusLoading = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPlayerStatusLoading == null) {
        break missingId;
      }

      // Taken from the root by cast instead of lookup. A root that is not a RelativeLayout throws
      // ClassCastException here only after the ten earlier lookups succeed.
      RelativeLayout relCameraPlayerStatusStatus = (RelativeLayout) rootView;

      id = R.id.rel_car_local_error;
      RelativeLayout relCarLocalError = ViewBindings.findChildViewById(rootView, id);
      if (relCarLocalError == null) {
        break missingId;
      }

      id = R.id.tv_camera_player_status_error;
      TextView tvCameraPlayerStatusError = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraPlayerStatusError == null) {
        break missingId;
      }

      id = R.id.tv_camera_player_status_loading;
      TextView tvCameraPlayerStatusLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraPlayerStatusLoading == null) {
        break missingId;
      }

      id = R.id.tv_camera_player_status_sleep;
      TextView tvCameraPlayerStatusSleep = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraPlayerStatusSleep == null) {
        break missingId;
      }

      id = R.id.tv_car_local_error_des;
      TextView tvCarLocalErrorDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCarLocalErrorDes == null) {
        break missingId;
      }

      id = R.id.tv_car_local_error_title;
      TextView tvCarLocalErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCarLocalErrorTitle == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root is cast again for rootView, so
      // rootView and relCameraPlayerStatusStatus are passed as the same object.
      return new CameraPlayerStatusBinding((RelativeLayout) rootView,
          btnCameraPlayerStatusReconnect, btnCameraPlayerStatusReconnectLocal,
          btnCameraPlayerStatusSettingWifi, btnCameraPlayerStatusStatus, cameraPlayerStatusLoading,
          carLocalLine, imageError, ivCameraPlayerStatusErrorAi, llCameraPlayerStatusError,
          llCameraPlayerStatusLoading, relCameraPlayerStatusStatus, relCarLocalError,
          tvCameraPlayerStatusError, tvCameraPlayerStatusLoading, tvCameraPlayerStatusSleep,
          tvCarLocalErrorDes, tvCarLocalErrorTitle);
    }
    // The resource name gives the full package:type/entry form of the last id tried, so the
    // message points to the missing element rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: any missing view ends bind here with a
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
