/*
 * Fills a BottomSheetListDialog with entries, sets the click listener and the selection, then
 * shows it. The resolution and mode sheets take a list of strings whose first element is the
 * current value and whose rest are the choices. They find the entry that matches the current value
 * and pass its index to showSheet, where -1 clears the selection. The item and bell sheets show
 * with no selection.
 */
package com.tg.app.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetHelper {

    /**
     * Example: items ["HD","HD","SD"] gives entries HD, SD and selects index 0. If the current
     * value matches more than one entry, the last match wins unless currentIndex is not -1, in
     * which case currentIndex is used: ["HD","HD","SD","HD"] with currentIndex 0 selects 0 instead
     * of 2.
     */
    public static void showResolutionSheet(@NonNull BottomSheetListDialog dialog,
                                           List<String> items,
                                           int currentIndex,
                                           BottomSheetListDialog.BottomSheetItemClickListener clickListener) {
        if (items == null || items.size() == 0) {
            AppLogger.debug("CameraBottomSheetDialogHelper", "createResolutionSheetDialogHelper size  null or empty");
            return;
        }
        List<BottomSheetListDialog.BottomSheetItem> bottomSheetItems = new ArrayList<>();
        int count = 0;
        int value = -1;
        // Starts at 1 because element 0 is the current value, so entry i-1 shows items[i].
        for (int i = 1; i < items.size(); i++) {
            bottomSheetItems.add(new BottomSheetListDialog.BottomSheetItem(7, 0, items.get(i)));
            if (TextUtils.equals(items.get(0), items.get(i))) {
                value = i - 1;
                count += 1;
            }
        }
        if (count > 1 && currentIndex != -1) {
            value = currentIndex;
        }
        showSheet(dialog, clickListener, bottomSheetItems, value);
    }

    /**
     * Shared tail of the two selection sheets; -1 means no match and clears any earlier highlight
     * instead of keeping it.
     */
    private static void showSheet(@NonNull BottomSheetListDialog dialog, BottomSheetListDialog.BottomSheetItemClickListener clickListener, List<BottomSheetListDialog.BottomSheetItem> bottomSheetItems, int dialogIndex) {
        dialog.setItems(bottomSheetItems);
        dialog.setOnItemClickListener(clickListener);
        if (dialogIndex == -1) {
            dialog.clearSelection();
        } else {
            dialog.setSelectedIndex(dialogIndex);
        }
        dialog.show();
    }

    /**
     * Needs at least four strings. An optional items[4] goes at the top, followed by items[3],
     * items[2] and items[1]. Example: ["B","A","B","C"] lists C, B, A and selects index 1, the
     * first title equal to items[0].
     */
    public static void showModeSheet(@NonNull BottomSheetListDialog dialog,
                                     List<String> items,
                                     BottomSheetListDialog.BottomSheetItemClickListener clickListener) {

        List<BottomSheetListDialog.BottomSheetItem> bottomSheetItems = new ArrayList<>();
        if (items.size() > 4) {
            bottomSheetItems.add(new BottomSheetListDialog.BottomSheetItem(6, 0, items.get(4)));
        }

        BottomSheetListDialog.BottomSheetItem bottomSheetItem2 = new BottomSheetListDialog.BottomSheetItem(3, 0, items.get(1));
        BottomSheetListDialog.BottomSheetItem bottomSheetItem3 = new BottomSheetListDialog.BottomSheetItem(4, 0, items.get(2));

        bottomSheetItems.add(new BottomSheetListDialog.BottomSheetItem(5, 0, items.get(3)));
        bottomSheetItems.add(bottomSheetItem3);
        bottomSheetItems.add(bottomSheetItem2);
        int value = -1;
        for (int i = 0; i < bottomSheetItems.size(); i++) {
            if (items.get(0).equals(bottomSheetItems.get(i).title)) {
                value = i;
                break;
            }
        }

        showSheet(dialog, clickListener, bottomSheetItems, value);

    }


    /**
     * Shows caller-built entries as given, always with no selection.
     */
    public static void showItemSheet(@NonNull BottomSheetListDialog dialog, List<BottomSheetListDialog.BottomSheetItem> items,
                                     BottomSheetListDialog.BottomSheetItemClickListener clickListener) {

        dialog.setItems(items);
        dialog.setOnItemClickListener(clickListener);
        dialog.clearSelection();
        dialog.show();
    }

    /**
     * Same flow as showItemSheet, but the dialog builds its entries from the bell beans.
     */
    public static void showBellSheet(@NonNull BottomSheetListDialog dialog, List<DeviceBellBean> bellBeans, BottomSheetListDialog.BottomSheetItemClickListener clickListener) {
        dialog.setBellBeans(bellBeans);
        dialog.setOnItemClickListener(clickListener);
        dialog.clearSelection();
        dialog.show();
    }
}
