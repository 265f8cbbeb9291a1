// Stand-in for Huawei HMS Scan Kit (com.huawei.hms:scan, not served): how a code bitmap is drawn.
package com.huawei.hms.ml.scan;

import android.graphics.Color;

public class HmsBuildBitmapOption {
    public final int margin;
    public final int color;
    public final int backgroundColor;

    private HmsBuildBitmapOption(Creator creator) {
        margin = creator.margin;
        color = creator.color;
        backgroundColor = creator.backgroundColor;
    }

    public static class Creator {
        private int margin = 1;
        private int color = Color.BLACK;
        private int backgroundColor = Color.WHITE;

        public Creator setBitmapMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Creator setBitmapColor(int color) {
            this.color = color;
            return this;
        }

        public Creator setBitmapBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}
