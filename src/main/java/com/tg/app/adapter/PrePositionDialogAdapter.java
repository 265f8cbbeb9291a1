/*
 * Shows presets in the camera overlay dialog: at most six rows, plus one add tile while fewer than
 * six exist and edit mode is off; e.g. four presets give five rows.
 */
package com.tg.app.adapter;

import android.content.Context;

/**
 * 预设位的列表适配器 - 对话框显示
 */

public class PrePositionDialogAdapter extends PrePositionAdapter {
    public static final String DIALOG_TAG = "PrePositionDialogAdapter";

    public PrePositionDialogAdapter(Context context, PositionListener listener) {
        super(context, listener);
    }

    @Override
    public int getItemCount() {
        // 编辑模式，只返回端点数
        int c = points.size();
        if (c >= 6) {
            // 最多 6 个，不带 +
            c = 6;
        }
        if (editMode) {
            return c;
        }
        // 最多 6 个，不带 +
        if (c == 6) {
            return 6;
        }
        return c + 1;
    }
}
