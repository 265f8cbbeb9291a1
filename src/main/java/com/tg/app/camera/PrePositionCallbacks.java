/*
 * Bridges a camera's frame-type-3 callback to the pre-position adapters. registerCallback hooks
 * onFrameType3 onto a camera. Each call then forwards the page number to the dialog and fragment
 * adapters stored in AppGlobals under their tags.
 */
package com.tg.app.camera;

import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.adapter.PrePositionFragmentAdapter;
import com.tg.appcommon.android.AppGlobals;

public class PrePositionCallbacks {
    private static void updateAdapters(int page) {
        // Only pages 1 to 6 are forwarded; 0, negatives and 7 or more are dropped.
        if (page > 0 && page < 7) {
            Object dialogAdapter = AppGlobals.getInstance().getGlobalObject(PrePositionDialogAdapter.DIALOG_TAG);
            Object fragmentAdapter = AppGlobals.getInstance().getGlobalObject(PrePositionFragmentAdapter.FRAGMENT_TAG);
            // Each adapter is called only if the stored object implements PositionCallback, so a
            // missing or other-typed entry is skipped.
            if (dialogAdapter instanceof PrePositionAdapter.PositionCallback) {
                ((PrePositionAdapter.PositionCallback) dialogAdapter).onPositionSelected(page);
            }
            if (fragmentAdapter instanceof PrePositionAdapter.PositionCallback) {
                ((PrePositionAdapter.PositionCallback) fragmentAdapter).onPositionSelected(page);
            }
        }
    }

    public static void registerCallback(Cs2Camera camera) {
        if (camera != null) {
            camera.setOnFrameType3ArriveCallback(PrePositionCallbacks::onFrameType3);
        }
    }

    private static void onFrameType3(int page) {
        updateAdapters(page);
    }
}
