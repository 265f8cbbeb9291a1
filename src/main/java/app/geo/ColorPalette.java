package app.geo;

import android.graphics.Color;

/** The blue of the map's circles (a fence, the position ripples) at the alphas they use. */
public class ColorPalette {
    public static final int TRANSPARENT_BLUE = withAlpha(180);
    public static final int TRANSPARENT_BLUE_2 = withAlpha(40);

    public static int withAlpha(int alpha) {
        return Color.argb(alpha, 30, 136, 229);
    }
}
