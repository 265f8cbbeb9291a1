/*
 * Keeps typed references to the children of the map_drive_record_item layout, whose root is a
 * CardView, so a list row can be filled directly. inflate inflates the layout, optionally adds it
 * to the parent, then hands the root to bind. bind can also be called on a view inflated
 * elsewhere. Lookups run in a fixed order, and the first missing child aborts with a
 * NullPointerException that names its ID. Every field of a returned binding is therefore non-null.
 */
package com.tg.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.car.R;

public final class MapDriveRecordItemBinding implements ViewBinding {
  /**
   * The CardView at the top of the layout; bind casts rootView to this type, so passing any other
   * view type throws ClassCastException.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView carDriveDistance;

  @NonNull
  public final TextView carDriveLongtime;

  @NonNull
  public final TextView driveRecordItemEndAddress;

  @NonNull
  public final View driveRecordItemLeftLine;

  @NonNull
  public final TextView driveRecordItemStartAddress;

  @NonNull
  public final TextView driveTime;

  /**
   * The only LinearLayout child; its ID is camel case, unlike the others, so it is looked up as
   * R.id.timeAndSpeed.
   */
  @NonNull
  public final LinearLayout timeAndSpeed;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Stores the given views as they are; the non-null guarantee comes from bind, not from this
   * constructor.
   */
  public MapDriveRecordItemBinding(@NonNull CardView rootView,
                                   @NonNull TextView carDriveDistance, @NonNull TextView carDriveLongtime,
                                   @NonNull TextView driveRecordItemEndAddress,
                                   @NonNull View driveRecordItemLeftLine,
                                   @NonNull TextView driveRecordItemStartAddress,
                                   @NonNull TextView driveTime,
                                   @NonNull LinearLayout timeAndSpeed, @NonNull View view,
                                   @NonNull View view2) {
    this.rootView = rootView;
    this.carDriveDistance = carDriveDistance;
    this.carDriveLongtime = carDriveLongtime;
    this.driveRecordItemEndAddress = driveRecordItemEndAddress;
    this.driveRecordItemLeftLine = driveRecordItemLeftLine;
    this.driveRecordItemStartAddress = driveRecordItemStartAddress;
    this.driveTime = driveTime;
    this.timeAndSpeed = timeAndSpeed;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapDriveRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapDriveRecordItemBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so that addView below is the only attach step. A
    // non-null parent still lets the root's layout params be generated. attachToParent true with a
    // null parent throws on addView.
    View root = inflater.inflate(R.layout.map_drive_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapDriveRecordItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block, leaving id set to the last ID tried. For
    // instance, a layout lacking drive_time leaves id as R.id.drive_time, and that is the name
    // reported below.
    missingId: {
      id = R.id.car_drive_distance;
      TextView carDriveDistance = ViewBindings.findChildViewById(rootView, id);
      if (carDriveDistance == null) {
        break missingId;
      }

      id = R.id.car_drive_longtime;
      TextView carDriveLongtime = ViewBindings.findChildViewById(rootView, id);
      if (carDriveLongtime == null) {
        break missingId;
      }

      id = R.id.drive_record_item_end_address;
      TextView driveRecordItemEndAddress = ViewBindings.findChildViewById(rootView, id);
      if (driveRecordItemEndAddress == null) {
        break missingId;
      }

      id = R.id.drive_record_item_left_line;
      View driveRecordItemLeftLine = ViewBindings.findChildViewById(rootView, id);
      if (driveRecordItemLeftLine == null) {
        break missingId;
      }

      id = R.id.drive_record_item_start_address;
      TextView driveRecordItemStartAddress = ViewBindings.findChildViewById(rootView, id);
      if (driveRecordItemStartAddress == null) {
        break missingId;
      }

      id = R.id.drive_time;
      TextView driveTime = ViewBindings.findChildViewById(rootView, id);
      if (driveTime == null) {
        break missingId;
      }

      id = R.id.timeAndSpeed;
      // The result is typed as the declared local, so a child with this ID that is not a
      // LinearLayout fails with ClassCastException rather than returning null.
      LinearLayout timeAndSpeed = ViewBindings.findChildViewById(rootView, id);
      if (timeAndSpeed == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new MapDriveRecordItemBinding((CardView) rootView, carDriveDistance, carDriveLongtime,
          driveRecordItemEndAddress, driveRecordItemLeftLine, driveRecordItemStartAddress,
          driveTime, timeAndSpeed, view, view2);
    }
    // Only reached through a break; getResourceName produces the package-qualified name used in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
