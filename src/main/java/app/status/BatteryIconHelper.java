/*
 * Maps a charge flag and a battery percentage to one battery drawable, and reads a per-device,
 * per-type battery switch from shared preferences. The icon is picked by taking the charging or
 * non-charging set, then a 20-point band, with row choosing between two drawable variants in each
 * case.
 */
package app.status;

import android.view.View;
import android.widget.ImageView;

import com.module.commonui.R;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.appcommon.android.AppGlobals;

public class BatteryIconHelper {

    public static void setBatteryIcon(ImageView iconView, int charge, int batteryEnergy, boolean row) {
        // Hidden only when both values are -1; with just one of them -1 an icon is still set, and
        // nothing here makes a hidden view visible again.
        if (charge == -1 && batteryEnergy == -1) {
            iconView.setVisibility(View.GONE);
            return;
        }

        // Only charge == 1 selects the charging set; 0, -1 or any other value selects the
        // non-charging set.
        if (charge == 1) {
            // Bands are below 20, 20 to 39, 40 to 59, 60 to 79, and 80 or more; for example 45
            // fails < 20 and < 40, passes < 60 and gets the 50 icon. Values below 0 land in the
            // lowest band and values above 100 in the top one.
            if (batteryEnergy < 20) {
                iconView.setImageResource(row ? R.drawable.ic_brirolin_battery_passive_charge10 : R.drawable.ic_brirolin_battery_charge10);
            } else if (batteryEnergy < 40) {
                iconView.setImageResource(row ? R.drawable.ic_brirolin_battery_passive_charge30 : R.drawable.ic_brirolin_battery_charge30);
            } else if (batteryEnergy < 60) {
                iconView.setImageResource(row ? R.drawable.ic_brirolin_battery_passive_charge50 : R.drawable.ic_brirolin_battery_charge50);
            } else if (batteryEnergy < 80) {
                iconView.setImageResource(row ? R.drawable.ic_brirolin_battery_passive_charge90 : R.drawable.ic_brirolin_battery_charge90);
            } else {
                iconView.setImageResource(row ? R.drawable.ic_brirolin_battery_passive_charge100 : R.drawable.ic_brirolin_battery_charge100);
            }
        } else {
            if (batteryEnergy < 20) {
                iconView.setImageResource(row ? R.drawable.icon_camera_player_battery_svg10 : R.drawable.icon_camera_solar_player_battery_svg10);
            } else if (batteryEnergy < 40) {
                iconView.setImageResource(row ? R.drawable.icon_camera_player_battery_svg30 : R.drawable.icon_camera_player_solar_battery_svg30);
            } else if (batteryEnergy < 60) {
                iconView.setImageResource(row ? R.drawable.icon_camera_player_battery_svg50 : R.drawable.icon_camera_player_solar_battery_svg50);
            } else if (batteryEnergy < 80) {
                iconView.setImageResource(row ? R.drawable.icon_camera_player_battery_svg90 : R.drawable.icon_camera_player_solar_battery_svg90);
            } else {
                iconView.setImageResource(row ? R.drawable.icon_camera_player_battery_svg100 : R.drawable.icon_camera_player_solar_battery_svg100);
            }
        }
    }

    /**
     * True when no value is stored under the key, so an unset device counts as enabled; otherwise
     * the stored boolean. The key appends deviceUUID and then batteryType with no separator, so
     * deviceUUID X with type 2 gives pre_settings_battery_uuid_X2.
     */
    public static boolean isBatteryUuidEnabled(int batteryType, String deviceUUID) {
        return !SharedPrefsUtils.contains(AppGlobals.getAppContext(), "pre_settings_battery_uuid_" + deviceUUID + batteryType)
                || SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getAppContext(), "pre_settings_battery_uuid_" + deviceUUID + batteryType);
    }
}
