/*
 * Holds direct references to the views of the drive_record_item layout, so a row can be filled
 * without repeated lookups. Callers get an instance from inflate, which inflates the layout and
 * then delegates to bind, or from bind on a view inflated elsewhere. bind looks up every child by
 * resource ID and stops at the first one that is absent, throwing a NullPointerException that
 * names it. A binding that is returned therefore never holds a null view.
 */
package com.tg.car.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.car.R;

public final class DriveRecordItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind casts the passed view to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView driveRecordItemDatetime;

  @NonNull
  public final TextView driveRecordItemEndAddress;

  @NonNull
  public final TextView driveRecordItemEndTime;

  @NonNull
  public final View driveRecordItemLeftLine;

  @NonNull
  public final TextView driveRecordItemStartAddress;

  @NonNull
  public final TextView driveRecordItemStartTime;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Only stores the references, with no lookups or null checks; bind is the path that guarantees
   * every view is present.
   */
  public DriveRecordItemBinding(@NonNull ConstraintLayout rootView,
                                @NonNull View dividingLine, @NonNull TextView driveRecordItemDatetime,
                                @NonNull TextView driveRecordItemEndAddress,
                                @NonNull TextView driveRecordItemEndTime,
                                @NonNull View driveRecordItemLeftLine,
                                @NonNull TextView driveRecordItemStartAddress,
                                @NonNull TextView driveRecordItemStartTime, @NonNull View view,
                                @NonNull View view2) {
    this.rootView = rootView;
    this.dividingLine = dividingLine;
    this.driveRecordItemDatetime = driveRecordItemDatetime;
    this.driveRecordItemEndAddress = driveRecordItemEndAddress;
    this.driveRecordItemEndTime = driveRecordItemEndTime;
    this.driveRecordItemLeftLine = driveRecordItemLeftLine;
    this.driveRecordItemStartAddress = driveRecordItemStartAddress;
    this.driveRecordItemStartTime = driveRecordItemStartTime;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriveRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root element's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriveRecordItemBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below instead.
    // parent is still passed so that layout params are generated for it. A null parent together
    // with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.drive_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriveRecordItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any failed lookup breaks out of this labelled block while id still holds the ID being looked
    // up. For example, if drive_record_item_end_time is absent, id equals
    // R.id.drive_record_item_end_time when the block is left, and the message below reports that
    // name.
    missingId: {
      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.drive_record_item_datetime;
      // findChildViewById returns the view typed as the local variable, so a child with this ID
      // that is not a TextView fails with ClassCastException rather than null.
      TextView driveRecordItemDatetime = ViewBindings.findChildViewById(rootView, id);
      if (driveRecordItemDatetime == null) {
        break missingId;
      }

      id = R.id.drive_record_item_end_address;
      TextView driveRecordItemEndAddress = ViewBindings.findChildViewById(rootView, id);
      if (driveRecordItemEndAddress == null) {
        break missingId;
      }

      id = R.id.drive_record_item_end_time;
      TextView driveRecordItemEndTime = ViewBindings.findChildViewById(rootView, id);
      if (driveRecordItemEndTime == null) {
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

      id = R.id.drive_record_item_start_time;
      TextView driveRecordItemStartTime = ViewBindings.findChildViewById(rootView, id);
      if (driveRecordItemStartTime == null) {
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

      // Reached only when all nine lookups succeed; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new DriveRecordItemBinding((ConstraintLayout) rootView, dividingLine,
          driveRecordItemDatetime, driveRecordItemEndAddress, driveRecordItemEndTime,
          driveRecordItemLeftLine, driveRecordItemStartAddress, driveRecordItemStartTime, view,
          view2);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
