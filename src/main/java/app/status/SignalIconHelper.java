/*
 * Chooses a Wi-Fi or 4G signal drawable from a level bucketed at 25, 50 and 75, and sets it as the
 * label's left drawable.
 */
package app.status;

import android.widget.TextView;

import com.module.commonui.R;
import com.tg.appcommon.android.ResourceUtils;

public class SignalIconHelper {

    public static void setSignalIcon(boolean is4G, TextView labelView, int level) {
        int res;
        if (is4G) {
            res = R.drawable.ic_brirolin_global_signal_4g_4;
            // Suffix 1 goes to the highest levels and suffix 4 to levels below 25; for example
            // level 60 fails >= 75, passes >= 50 and gets _2, while level 10 keeps the default _4.
            if (level >= 75) {
                res = R.drawable.ic_brirolin_global_signal_4g_1;
            } else if (level >= 50) {
                res = R.drawable.ic_brirolin_global_signal_4g_2;
            } else if (level >= 25) {
                res = R.drawable.ic_brirolin_global_signal_4g_3;
            }
        } else {
            res = R.drawable.ic_brirolin_global_signal_wifi_4;
            if (level >= 75) {
                res = R.drawable.ic_brirolin_global_signal_wifi_1;
            } else if (level >= 50) {
                res = R.drawable.ic_brirolin_global_signal_wifi_2;
            } else if (level >= 25) {
                res = R.drawable.ic_brirolin_global_signal_wifi_3;
            }
        }
        // Sets only the left drawable; the null arguments clear any top, right or bottom drawable.
        labelView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(res), null, null, null);
    }
}
