/*
 * Maps event message tags to a VideoInfo holding the tag, an icon, two string resources and a
 * boolean flag, all filled once in a static block when the class loads. findType returns null for
 * a tag without an entry, so callers must handle unlisted tags themselves. isSensorAlert
 * separately names the temperature, humidity and low-battery tags, and MessageDataHolder uses it
 * to keep those messages out of the image display styles.
 */
package com.tg.message.msg;

import android.text.TextUtils;

import com.tg.message.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 仅记录特殊类型的资源
 */
public class MessageTypeRegistry {
    /**
     * A plain HashMap written only in the static initializer and read afterwards; a later put with
     * an existing key replaces the earlier entry.
     */
    private static final Map<String, VideoInfo> types = new HashMap<>();

    static {
        // Each entry repeats its map key as the VideoInfo tag. The two string ids are the same for
        // most tags and differ only for sound, motion, body, car and pet.
        types.put("invalid-acc", new VideoInfo("invalid-acc",
                R.drawable.ic_brirolin_global_icon_message_password_error,
                R.string.password_consecutive_errors, R.string.password_consecutive_errors, false));

        types.put("intrude", new VideoInfo("intrude",
                R.drawable.ic_brirolin_global_icon_message_lock_break,
                R.string.door_lock_been_break, R.string.door_lock_been_break, false));

        // doorbell and answered share both the call icon and the answered string, so the two tags
        // display identically.
        types.put("doorbell", new VideoInfo("doorbell",
                R.drawable.ic_brirolin_global_icon_message_call,
                R.string.message_filter_event_doorbell_call_answered,
                R.string.message_filter_event_doorbell_call_answered, false));

        types.put("answered", new VideoInfo("answered",
                R.drawable.ic_brirolin_global_icon_message_call,
                R.string.message_filter_event_doorbell_call_answered,
                R.string.message_filter_event_doorbell_call_answered, false));

        // missed reuses the call icon but has its own string, so only the text tells it apart from
        // answered.
        types.put("missed", new VideoInfo("missed",
                R.drawable.ic_brirolin_global_icon_message_call,
                R.string.message_filter_event_doorbell_call_missed,
                R.string.message_filter_event_doorbell_call_missed, false));

        types.put("lock_abnormal", new VideoInfo("lock_abnormal",
                R.drawable.ic_brirolin_global_icon_message_lock_abnormal,
                R.string.message_type_abnormal, R.string.message_type_abnormal, false));

        types.put("lock_alarm", new VideoInfo("lock_alarm",
                R.drawable.ic_brirolin_global_icon_message_lock_alert,
                R.string.message_type_alert, R.string.message_type_alert, false));

        types.put("passby", new VideoInfo("passby",
                R.drawable.ic_brirolin_global_icon_message_stay,
                R.string.message_filter_event_doorbell_passby,
                R.string.message_filter_event_doorbell_passby, false));

        types.put("stay", new VideoInfo("stay",
                R.drawable.ic_brirolin_global_icon_message_stay,
                R.string.message_filter_event_doorbell_stay,
                R.string.message_filter_event_doorbell_stay, false));

        // sound pairs a filter string with a separate event string, and its icon comes from mipmap
        // rather than drawable.
        types.put("sound", new VideoInfo("sound", R.mipmap.voice,
                R.string.message_filter_event_sound, R.string.message_event_sound, false));

        // The four temperature and humidity tags here are the same ones isSensorAlert lists.
        types.put("tempL", new VideoInfo("tempL", R.mipmap.icon_temperature,
                R.string.txt_low_temp_tip, R.string.txt_low_temp_tip, false));

        types.put("tempH", new VideoInfo("tempH", R.mipmap.icon_temperature,
                R.string.txt_high_temp_tip, R.string.txt_high_temp_tip, false));

        types.put("humidL", new VideoInfo("humidL", R.mipmap.icon_humidity,
                R.string.txt_low_humid_tip, R.string.txt_low_humid_tip, false));

        types.put("humidH", new VideoInfo("humidH", R.mipmap.icon_humidity,
                R.string.txt_high_humid_tip, R.string.txt_high_humid_tip, false));

        //motion 和 pir 图标一样
        types.put("motion", new VideoInfo("motion", R.mipmap.move,
                R.string.message_filter_event_move, R.string.message_event_move, false));
        // pir shares motion's icon, but both of its string ids are message_event_move, whereas
        // motion's first id is the filter string.
        types.put("pir", new VideoInfo("pir", R.mipmap.move,
                R.string.message_event_move, R.string.message_event_move, false));

        //人体
        types.put("body", new VideoInfo("body", R.mipmap.person,
                R.string.message_filter_event_body, R.string.message_event_body, true));

        //汽车
        types.put("car", new VideoInfo("car", R.drawable.ic_brirolin_global_icon_message_car,
                R.string.message_type_car, R.string.message_event_car, true));

        //宠物
        types.put("pet", new VideoInfo("pet", R.drawable.ic_brirolin_global_icon_message_pet,
                R.string.message_filter_type_pet, R.string.message_found_pet, true));

        // set-off and trip_start share the car_setoff icon but use different strings.
        types.put("set-off", new VideoInfo("set-off", R.mipmap.car_setoff,
                R.string.message_filter_event_start, R.string.message_filter_event_start, false));

        // The short-linger put further down replaces this entry, so findType returns the park icon
        // for this tag.
        types.put("short-linger", new VideoInfo("short-linger",R.mipmap.car_setoff,R.string.message_filter_event_stop, R.string.message_filter_event_stop, false));

        //碰撞事件
        types.put("g-sensor", new VideoInfo("g-sensor",R.mipmap.gsensor,R.string.message_filter_event_gsensor, R.string.message_filter_event_gsensor, false));

        //低电量警报
        types.put("lowbattery",new VideoInfo("lowbattery",R.drawable.ic_brirolin_global_icon_message_battery,R.string.message_filter_event_lowbattery, R.string.message_filter_event_lowbattery, false));

        //speed-up speed-down  power-on
        types.put("speed-up",new VideoInfo("speed-up",R.mipmap.speed_up,R.string.message_filter_event_speed_up, R.string.message_filter_event_speed_up, false));
        // speed-down and power-on each get their own icon and a single repeated string.
        types.put("speed-down",new VideoInfo("speed-down",R.mipmap.speed_down,R.string.message_filter_event_speed_down, R.string.message_filter_event_speed_down, false));
        types.put("power-on",new VideoInfo("power-on",R.mipmap.power_on,R.string.message_filter_event_power_on, R.string.message_filter_event_power_on, false));

        //short-linger 改用停车图标
        types.put("short-linger", new VideoInfo("short-linger",R.mipmap.icon_event_park,R.string.message_filter_event_stop, R.string.message_filter_event_stop, false));

        //efence-in efence-out
        types.put("efence-in",new VideoInfo("efence-in",R.mipmap.geofence_enter,R.string.message_filter_event_geofence_enter, R.string.message_filter_event_geofence_enter, false));
        // Geofence entry and exit have separate icons and strings.
        types.put("efence-out",new VideoInfo("efence-out",R.mipmap.geofence_exit,R.string.message_filter_event_geofence_exit, R.string.message_filter_event_geofence_exit, false));

        //行程开始、停车
        types.put("trip_start", new VideoInfo("trip_start", R.mipmap.car_setoff,R.string.message_filter_event_setoff, R.string.message_filter_event_setoff, false));
        // trip_end uses power_on_small, not the park icon that short-linger ends up with, even
        // though it shows a park string.
        types.put("trip_end", new VideoInfo("trip_end", R.mipmap.power_on_small,R.string.message_filter_event_park, R.string.message_filter_event_park, false));

        // The final true flag is set only here and for body, car and pet; every other entry passes
        // false.
        types.put("livestock", new VideoInfo("livestock",
                R.drawable.ic_brirolin_global_icon_message_livestock,R.string.message_type_livestock, R.string.message_type_livestock,true));
    }

    /**
     * Returns null for unknown tags and for null, since no null key is stored.
     */
    public static VideoInfo findType(String tag) {
        if (!types.containsKey(tag)) return null;
        return types.get(tag);
    }

    /**
     * An exact, case-sensitive match against five literal tags that does not consult the map. For
     * example, "tempH" gives true, while "TempH" and null give false.
     */
    public static boolean isSensorAlert(String t) {
        return TextUtils.equals(t, "tempL")
                || TextUtils.equals(t, "tempH")
                || TextUtils.equals(t, "humidL")
                || TextUtils.equals(t, "humidH")
                || TextUtils.equals(t, "lowbattery")
                ;
    }
}
