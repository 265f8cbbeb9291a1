/*
 * Shows a cancelable bottom sheet with four radio rows for sensitivity levels 3, 2, 1 and 0,
 * listed high to low, and preselects the row for the current level. Picks and dismissals are
 * logged and then forwarded to the caller's listeners, either of which may be null.
 */
package com.tg.app.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.welveto.custom.R;
import com.tg.app.widget.BottomRadioButtonSheetListDialog;
import com.tg.appcommon.android.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class BottomRadioSheetDialogHelper {
    private final static String TAG = "BottomRadioSheetDialogHelper";

    /**
     * The dialog supplies the picked option's level and value. A null callback means the pick is
     * only logged.
     */
    private static void notifySelection(BottomRadioButtonSheetListDialog.OnSelectListener callback, int sensitivityLevel, String value) {
        AppLogger.info(TAG, "[showCollisionSensingSettings] onClick action = " + sensitivityLevel);
        if (callback != null) {
            callback.onSelect(sensitivityLevel, value);
        }
    }

    public static void showSensitivityDialog(Context context, int sensitivityLevel, DialogInterface.OnDismissListener dismissListener, BottomRadioButtonSheetListDialog.OnSelectListener selectListener, String title) {
        AppLogger.info(TAG, "[showCollisionSensingSettings] current sensitivityLevel = " + sensitivityLevel);
        BottomRadioButtonSheetListDialog sheet = new BottomRadioButtonSheetListDialog(context);
        sheet.setTitle(title);

        // Each option's id is its level, and the rows are added as high(3), mid(2), low(1),
        // close(0), so the row index for a level is 3 minus the level.
        BottomRadioButtonSheetListDialog.Option sensitivity_fold = new BottomRadioButtonSheetListDialog.Option(3,
                context.getString(R.string.settings_sensitivity_level_high));
        BottomRadioButtonSheetListDialog.Option sensitivity_higher = new BottomRadioButtonSheetListDialog.Option(2,
                context.getString(R.string.settings_sensitivity_level_mid));
        BottomRadioButtonSheetListDialog.Option sensitivity_normal = new BottomRadioButtonSheetListDialog.Option(1,
                context.getString(R.string.settings_sensitivity_level_low));
        BottomRadioButtonSheetListDialog.Option sensitivity_close = new BottomRadioButtonSheetListDialog.Option(0,
                context.getString(R.string.settings_sensitivity_level_close));

        // 选项按灵敏度从高到低排列，未知等级不选中
        int selectedIndex = -1;
        // Worked example: level 1 maps to index 2, the low row; level 3 maps to index 0. A level
        // such as 4 or -1 leaves selectedIndex at -1.
        switch (sensitivityLevel) {
            case 0:
                selectedIndex = 3;
                break;
            case 1:
                selectedIndex = 2;
                break;
            case 2:
                selectedIndex = 1;
                break;
            case 3:
                selectedIndex = 0;
                break;
        }
        AppLogger.info(TAG, "[showCollisionSensingSettings] set selectedIndex = " + selectedIndex);
        // The add order must match the switch above; reordering these rows without updating it
        // preselects the wrong row.
        List<BottomRadioButtonSheetListDialog.Option> options = new ArrayList<>();
        options.add(sensitivity_fold);
        options.add(sensitivity_higher);
        options.add(sensitivity_normal);
        options.add(sensitivity_close);
        sheet.setOptions(options);
        sheet.setSelectedIndex(selectedIndex);
        sheet.setCancelable(true);
        // The lambdas wrap the caller's listeners so null listeners are tolerated and every event
        // is logged first.
        sheet.setOnDismissListener(dialog -> onDialogDismiss(dismissListener, dialog));
        sheet.setOnSelectListener((sensitivity, value) -> notifySelection(selectListener, sensitivity, value));
        sheet.show();
    }

    private static void onDialogDismiss(DialogInterface.OnDismissListener dismissListener, DialogInterface dialog) {
        AppLogger.info(TAG, "[showCollisionSensingSettings] on dismiss !");
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
