/*
 * Holds typed references to the views of the settings screen layout, so that callers can reach 57
 * named child views plus the root without looking each one up themselves. An instance is made in
 * one of two ways: inflate builds the view tree from R.layout.activity_settings and passes it to
 * bind, or a caller hands an already inflated root straight to bind. bind looks up every child by
 * its resource ID in a fixed order, and each lookup runs only when all the earlier ones found a
 * view. If all 57 are found it calls the constructor, which only stores them. If one is missing it
 * throws a NullPointerException naming that ID. The resulting object never changes after
 * construction, because every field is final.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvenix.DotTextView;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.tg.app.R;
import com.tg.app.view.DeviceInfoView;

/**
 * Every view field is final and is set once by the constructor, so a binding stays tied to the one
 * view tree it was built from. To bind a freshly inflated tree, build a new instance.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * The view that was passed to bind, cast to RelativeLayout. It is the only field not found by
     * an ID lookup, and getRoot returns it.
     */
    @NonNull
    public final RelativeLayout rootView;
    /**
     * Found as R.id.ai_settings. This is the first lookup in bind, so a layout without this ID
     * fails at once and none of the other 56 lookups run.
     */
    @NonNull
    public final LinearLayout aiSettings;
    /**
     * Second lookup, R.id.batteryManage. The declared type is SettingItemTextView, so the view
     * with that ID must be that class or a subclass of it, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final SettingItemTextView batteryManage;
    /**
     * Third lookup, R.id.btn_more_settings. Despite the btn prefix it is typed as
     * SettingItemTextView, not Button, so code that changes it must use that class's API.
     */
    @NonNull
    public final SettingItemTextView btnMoreSettings;
    /**
     * Fourth lookup, R.id.btn_settings_delete_device. It is the only field typed as a plain
     * Button, and the layout entry must be a Button or a subclass of it.
     */
    @NonNull
    public final Button btnSettingsDeleteDevice;
    /**
     * Fifth lookup, R.id.btn_settings_device_cry. It is typed as SettingItemTextView, like the
     * other btn_settings fields except the delete button.
     */
    @NonNull
    public final SettingItemTextView btnSettingsDeviceCry;
    /**
     * Sixth lookup, R.id.btn_settings_device_reboot, typed as SettingItemTextView.
     */
    @NonNull
    public final SettingItemTextView btnSettingsDeviceReboot;
    /**
     * Seventh lookup, R.id.device_name. It is a plain TextView, so any TextView subclass in the
     * layout also passes the implicit cast in bind.
     */
    @NonNull
    public final TextView deviceName;
    /**
     * Eighth lookup, R.id.dot_view, typed as DotTextView. Renaming or removing that ID in the
     * layout makes every bind call fail at this step.
     */
    @NonNull
    public final DotTextView dotView;
    /**
     * Ninth lookup, R.id.electronic_fence_setting, typed as SettingItemTextView.
     */
    @NonNull
    public final SettingItemTextView electronicFenceSetting;
    /**
     * Tenth lookup, R.id.fore_sight_menu. It is one of the three fields typed as
     * SettingItemSwitchView rather than SettingItemTextView.
     */
    @NonNull
    public final SettingItemSwitchView foreSightMenu;
    /**
     * Eleventh lookup, R.id.ib_settings_back_toolbar, typed as ImageButton.
     */
    @NonNull
    public final ImageButton ibSettingsBackToolbar;
    /**
     * Twelfth lookup, R.id.ib_settings_customer_toolbar, the second ImageButton. It is looked up
     * right after the first one.
     */
    @NonNull
    public final ImageButton ibSettingsCustomerToolbar;
    /**
     * Thirteenth lookup, R.id.installGuide. The ID itself is camel case, so the field name and the
     * ID are spelled the same.
     */
    @NonNull
    public final SettingItemTextView installGuide;
    /**
     * Fourteenth lookup, R.id.rl_cruise_setting, typed as SettingItemTextView.
     */
    @NonNull
    public final SettingItemTextView rlCruiseSetting;
    /**
     * Fifteenth lookup, R.id.rl_settings_ai. Do not confuse it with aiSettings, which is a
     * LinearLayout under a different ID.
     */
    @NonNull
    public final SettingItemTextView rlSettingsAi;
    /**
     * Sixteenth lookup, R.id.rl_settings_alarm_light, typed as SettingItemSwitchView.
     */
    @NonNull
    public final SettingItemSwitchView rlSettingsAlarmLight;
    /**
     * Seventeenth lookup, R.id.rl_settings_auto_tracking.
     */
    @NonNull
    public final SettingItemTextView rlSettingsAutoTracking;
    /**
     * Eighteenth lookup, R.id.rl_settings_battery_sleep. It is separate from batteryManage and
     * uses its own ID.
     */
    @NonNull
    public final SettingItemTextView rlSettingsBatterySleep;
    /**
     * Nineteenth lookup, R.id.rl_settings_buzzer.
     */
    @NonNull
    public final SettingItemTextView rlSettingsBuzzer;
    /**
     * Twentieth lookup, R.id.rl_settings_car_service.
     */
    @NonNull
    public final SettingItemTextView rlSettingsCarService;
    /**
     * Twenty-first lookup, R.id.rl_settings_cloud_resolution.
     */
    @NonNull
    public final SettingItemTextView rlSettingsCloudResolution;
    /**
     * Twenty-second lookup, R.id.rl_settings_cloud_service. It comes right after cloud_resolution
     * in the chain.
     */
    @NonNull
    public final SettingItemTextView rlSettingsCloudService;
    /**
     * Twenty-third lookup, R.id.rl_settings_device_beep. It is typed as SettingItemSwitchViewEx,
     * one of only two fields of that type.
     */
    @NonNull
    public final SettingItemSwitchViewEx rlSettingsDeviceBeep;
    /**
     * Twenty-fourth lookup, R.id.rl_settings_device_broadcast. This is the other
     * SettingItemSwitchViewEx field.
     */
    @NonNull
    public final SettingItemSwitchViewEx rlSettingsDeviceBroadcast;
    /**
     * Twenty-fifth lookup, R.id.rl_settings_door_lock_call.
     */
    @NonNull
    public final SettingItemTextView rlSettingsDoorLockCall;
    /**
     * Twenty-sixth lookup, R.id.rl_settings_double_light, typed as SettingItemTextView even though
     * the alarm and status light entries are switch views.
     */
    @NonNull
    public final SettingItemTextView rlSettingsDoubleLight;
    /**
     * Twenty-seventh lookup, R.id.rl_settings_electricity_quantity.
     */
    @NonNull
    public final SettingItemTextView rlSettingsElectricityQuantity;
    /**
     * Twenty-eighth lookup, R.id.rl_settings_laboratory.
     */
    @NonNull
    public final SettingItemTextView rlSettingsLaboratory;
    /**
     * Twenty-ninth lookup, R.id.rl_settings_lockbell_password.
     */
    @NonNull
    public final SettingItemTextView rlSettingsLockbellPassword;
    /**
     * Thirtieth lookup, R.id.rl_settings_motion_detection.
     */
    @NonNull
    public final SettingItemTextView rlSettingsMotionDetection;
    /**
     * Thirty-first lookup, R.id.rl_settings_notification_settings.
     */
    @NonNull
    public final SettingItemTextView rlSettingsNotificationSettings;
    /**
     * Thirty-second lookup, R.id.rl_settings_parking_monitoring.
     */
    @NonNull
    public final SettingItemTextView rlSettingsParkingMonitoring;
    /**
     * Thirty-third lookup, R.id.rl_settings_picture.
     */
    @NonNull
    public final SettingItemTextView rlSettingsPicture;
    /**
     * Thirty-fourth lookup, R.id.rl_settings_play_sleep_4g. The digit keeps its place in the field
     * name as 4g.
     */
    @NonNull
    public final SettingItemTextView rlSettingsPlaySleep4g;
    /**
     * Thirty-fifth lookup, R.id.rl_settings_sdcard_state.
     */
    @NonNull
    public final SettingItemTextView rlSettingsSdcardState;
    /**
     * Thirty-sixth lookup, R.id.rl_settings_sensitivity. It is the only field typed as
     * SettingItemTextViewEx.
     */
    @NonNull
    public final SettingItemTextViewEx rlSettingsSensitivity;
    /**
     * Thirty-seventh lookup, R.id.rl_settings_share.
     */
    @NonNull
    public final SettingItemTextView rlSettingsShare;
    /**
     * Thirty-eighth lookup, R.id.rl_settings_share_user_tip. Despite the rl prefix it is typed as
     * LinearLayout, not as a setting item.
     */
    @NonNull
    public final LinearLayout rlSettingsShareUserTip;
    /**
     * Thirty-ninth lookup, R.id.rl_settings_sim_service.
     */
    @NonNull
    public final SettingItemTextView rlSettingsSimService;
    /**
     * Fortieth lookup, R.id.rl_settings_smart_speaker.
     */
    @NonNull
    public final SettingItemTextView rlSettingsSmartSpeaker;
    /**
     * Forty-first lookup, R.id.rl_settings_speaker. It is separate from smart_speaker and uses its
     * own ID.
     */
    @NonNull
    public final SettingItemTextView rlSettingsSpeaker;
    /**
     * Forty-second lookup, R.id.rl_settings_status_light. It is the third and last
     * SettingItemSwitchView field.
     */
    @NonNull
    public final SettingItemSwitchView rlSettingsStatusLight;
    /**
     * Forty-third lookup, R.id.rl_settings_temperature_humidity.
     */
    @NonNull
    public final SettingItemTextView rlSettingsTemperatureHumidity;
    /**
     * Forty-fourth lookup, R.id.rl_settings_time_lapse_video_record.
     */
    @NonNull
    public final SettingItemTextView rlSettingsTimeLapseVideoRecord;
    /**
     * Forty-fifth lookup, R.id.rl_settings_time_zone.
     */
    @NonNull
    public final SettingItemTextView rlSettingsTimeZone;
    /**
     * Forty-sixth lookup, R.id.rl_settings_user_management.
     */
    @NonNull
    public final SettingItemTextView rlSettingsUserManagement;
    /**
     * Forty-seventh lookup, R.id.rl_settings_video.
     */
    @NonNull
    public final SettingItemTextView rlSettingsVideo;
    /**
     * Forty-eighth lookup, R.id.rl_settings_wechat, the last of the rl_settings IDs.
     */
    @NonNull
    public final SettingItemTextView rlSettingsWechat;
    /**
     * Forty-ninth lookup, R.id.screenSetting, a camel case ID like installGuide and
     * videoRecordManage.
     */
    @NonNull
    public final SettingItemTextView screenSetting;
    /**
     * Fiftieth lookup, R.id.secondaryContainer, typed as LinearLayout.
     */
    @NonNull
    public final LinearLayout secondaryContainer;
    /**
     * Fifty-first lookup, R.id.settings_advanced, a LinearLayout.
     */
    @NonNull
    public final LinearLayout settingsAdvanced;
    /**
     * Fifty-second lookup, R.id.settings_base, a LinearLayout.
     */
    @NonNull
    public final LinearLayout settingsBase;
    /**
     * Fifty-third lookup, R.id.settings_base_info. It is the only field typed as DeviceInfoView.
     */
    @NonNull
    public final DeviceInfoView settingsBaseInfo;
    /**
     * Fifty-fourth lookup, R.id.settings_guard, typed as SettingItemTextView, unlike the
     * LinearLayout settings_ fields around it.
     */
    @NonNull
    public final SettingItemTextView settingsGuard;
    /**
     * Fifty-fifth lookup, R.id.settings_other, a LinearLayout.
     */
    @NonNull
    public final LinearLayout settingsOther;
    /**
     * Fifty-sixth lookup, R.id.toolbar. This is a child RelativeLayout, separate from rootView,
     * which is also a RelativeLayout but is never found by ID.
     */
    @NonNull
    public final RelativeLayout toolbar;
    /**
     * Fifty-seventh and final lookup, R.id.videoRecordManage. A tree that gets past this check
     * always produces a binding, unless the root cast fails.
     */
    @NonNull
    public final SettingItemTextView videoRecordManage;

    public ActivitySettingsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout aiSettings,
            @NonNull SettingItemTextView batteryManage, @NonNull SettingItemTextView btnMoreSettings,
            @NonNull Button btnSettingsDeleteDevice, @NonNull SettingItemTextView btnSettingsDeviceCry,
            @NonNull SettingItemTextView btnSettingsDeviceReboot, @NonNull TextView deviceName,
            @NonNull DotTextView dotView, @NonNull SettingItemTextView electronicFenceSetting,
            @NonNull SettingItemSwitchView foreSightMenu, @NonNull ImageButton ibSettingsBackToolbar,
            @NonNull ImageButton ibSettingsCustomerToolbar, @NonNull SettingItemTextView installGuide,
            @NonNull SettingItemTextView rlCruiseSetting, @NonNull SettingItemTextView rlSettingsAi,
            @NonNull SettingItemSwitchView rlSettingsAlarmLight, @NonNull SettingItemTextView rlSettingsAutoTracking,
            @NonNull SettingItemTextView rlSettingsBatterySleep, @NonNull SettingItemTextView rlSettingsBuzzer,
            @NonNull SettingItemTextView rlSettingsCarService, @NonNull SettingItemTextView rlSettingsCloudResolution,
            @NonNull SettingItemTextView rlSettingsCloudService, @NonNull SettingItemSwitchViewEx rlSettingsDeviceBeep,
            @NonNull SettingItemSwitchViewEx rlSettingsDeviceBroadcast,
            @NonNull SettingItemTextView rlSettingsDoorLockCall, @NonNull SettingItemTextView rlSettingsDoubleLight,
            @NonNull SettingItemTextView rlSettingsElectricityQuantity,
            @NonNull SettingItemTextView rlSettingsLaboratory, @NonNull SettingItemTextView rlSettingsLockbellPassword,
            @NonNull SettingItemTextView rlSettingsMotionDetection,
            @NonNull SettingItemTextView rlSettingsNotificationSettings,
            @NonNull SettingItemTextView rlSettingsParkingMonitoring, @NonNull SettingItemTextView rlSettingsPicture,
            @NonNull SettingItemTextView rlSettingsPlaySleep4g, @NonNull SettingItemTextView rlSettingsSdcardState,
            @NonNull SettingItemTextViewEx rlSettingsSensitivity, @NonNull SettingItemTextView rlSettingsShare,
            @NonNull LinearLayout rlSettingsShareUserTip, @NonNull SettingItemTextView rlSettingsSimService,
            @NonNull SettingItemTextView rlSettingsSmartSpeaker, @NonNull SettingItemTextView rlSettingsSpeaker,
            @NonNull SettingItemSwitchView rlSettingsStatusLight,
            @NonNull SettingItemTextView rlSettingsTemperatureHumidity,
            @NonNull SettingItemTextView rlSettingsTimeLapseVideoRecord,
            @NonNull SettingItemTextView rlSettingsTimeZone, @NonNull SettingItemTextView rlSettingsUserManagement,
            @NonNull SettingItemTextView rlSettingsVideo, @NonNull SettingItemTextView rlSettingsWechat,
            @NonNull SettingItemTextView screenSetting, @NonNull LinearLayout secondaryContainer,
            @NonNull LinearLayout settingsAdvanced, @NonNull LinearLayout settingsBase,
            @NonNull DeviceInfoView settingsBaseInfo, @NonNull SettingItemTextView settingsGuard,
            @NonNull LinearLayout settingsOther, @NonNull RelativeLayout toolbar,
            @NonNull SettingItemTextView videoRecordManage) {
        // Each assignment copies one parameter into the field of the same name. The parameter
        // names shadow the fields, so without the this. prefix the fields would stay unset and the
        // final fields would not compile.
        this.rootView = rootView;
        this.aiSettings = aiSettings;
        this.batteryManage = batteryManage;
        this.btnMoreSettings = btnMoreSettings;
        this.btnSettingsDeleteDevice = btnSettingsDeleteDevice;
        this.btnSettingsDeviceCry = btnSettingsDeviceCry;
        this.btnSettingsDeviceReboot = btnSettingsDeviceReboot;
        this.deviceName = deviceName;
        this.dotView = dotView;
        this.electronicFenceSetting = electronicFenceSetting;
        this.foreSightMenu = foreSightMenu;
        this.ibSettingsBackToolbar = ibSettingsBackToolbar;
        this.ibSettingsCustomerToolbar = ibSettingsCustomerToolbar;
        this.installGuide = installGuide;
        this.rlCruiseSetting = rlCruiseSetting;
        this.rlSettingsAi = rlSettingsAi;
        this.rlSettingsAlarmLight = rlSettingsAlarmLight;
        this.rlSettingsAutoTracking = rlSettingsAutoTracking;
        this.rlSettingsBatterySleep = rlSettingsBatterySleep;
        this.rlSettingsBuzzer = rlSettingsBuzzer;
        this.rlSettingsCarService = rlSettingsCarService;
        this.rlSettingsCloudResolution = rlSettingsCloudResolution;
        this.rlSettingsCloudService = rlSettingsCloudService;
        this.rlSettingsDeviceBeep = rlSettingsDeviceBeep;
        this.rlSettingsDeviceBroadcast = rlSettingsDeviceBroadcast;
        this.rlSettingsDoorLockCall = rlSettingsDoorLockCall;
        this.rlSettingsDoubleLight = rlSettingsDoubleLight;
        this.rlSettingsElectricityQuantity = rlSettingsElectricityQuantity;
        this.rlSettingsLaboratory = rlSettingsLaboratory;
        this.rlSettingsLockbellPassword = rlSettingsLockbellPassword;
        this.rlSettingsMotionDetection = rlSettingsMotionDetection;
        this.rlSettingsNotificationSettings = rlSettingsNotificationSettings;
        this.rlSettingsParkingMonitoring = rlSettingsParkingMonitoring;
        this.rlSettingsPicture = rlSettingsPicture;
        this.rlSettingsPlaySleep4g = rlSettingsPlaySleep4g;
        this.rlSettingsSdcardState = rlSettingsSdcardState;
        this.rlSettingsSensitivity = rlSettingsSensitivity;
        this.rlSettingsShare = rlSettingsShare;
        this.rlSettingsShareUserTip = rlSettingsShareUserTip;
        this.rlSettingsSimService = rlSettingsSimService;
        this.rlSettingsSmartSpeaker = rlSettingsSmartSpeaker;
        this.rlSettingsSpeaker = rlSettingsSpeaker;
        this.rlSettingsStatusLight = rlSettingsStatusLight;
        this.rlSettingsTemperatureHumidity = rlSettingsTemperatureHumidity;
        this.rlSettingsTimeLapseVideoRecord = rlSettingsTimeLapseVideoRecord;
        this.rlSettingsTimeZone = rlSettingsTimeZone;
        this.rlSettingsUserManagement = rlSettingsUserManagement;
        this.rlSettingsVideo = rlSettingsVideo;
        this.rlSettingsWechat = rlSettingsWechat;
        this.screenSetting = screenSetting;
        this.secondaryContainer = secondaryContainer;
        this.settingsAdvanced = settingsAdvanced;
        this.settingsBase = settingsBase;
        this.settingsBaseInfo = settingsBaseInfo;
        this.settingsGuard = settingsGuard;
        this.settingsOther = settingsOther;
        this.toolbar = toolbar;
        // videoRecordManage is the last parameter, so it is assigned last. The order of assignment
        // has no effect, because the constructor only stores references.
        this.videoRecordManage = videoRecordManage;
    }

    /**
     * Satisfies ViewBinding.getRoot with a narrower return type, RelativeLayout, so callers get
     * the layout type without casting.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the stored reference as it is, so repeated calls give the same view object.
        return rootView;
    }

    /**
     * Convenience form for screens that set the root themselves, for example as an activity's
     * content view. It inflates with no parent and never attaches.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build LayoutParams from, so the
        // root's own layout_ attributes are dropped until the view is added somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it in one step. If attachToParent is true, parent must not be
     * null, because the addView call below uses parent without a null check.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes parent so that the root's LayoutParams are built from the container's type. It
        // still passes false for attachToRoot, so inflate returns the layout's own root rather
        // than the parent, and bind receives the right view.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        // Attaching here, after inflation, gives the same tree as letting the inflater attach,
        // while keeping root pointing at the inflated view itself.
        if (attachToParent) {
            // Appends the root as the parent's last child. If the parent is null here, the
            // language throws NullPointerException before bind runs.
            parent.addView(root);
        }
        // Any missing ID in the new tree makes bind throw, so inflate either returns a complete
        // binding or propagates that exception. After an attach, the view stays in the parent even
        // if bind throws.
        return bind(root);
    }

    /**
     * Checks the 57 required IDs one at a time, each inside the success branch of the one before
     * it. The first null result ends the search, and control falls through to the error path
     * below. Lookups search the children of rootView rather than rootView itself, so a root that
     * happened to carry one of these IDs would not count. Only the first missing ID is reported,
     * even if several are absent.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so after a failed lookup it still holds the ID
        // that failed. The error message uses that value.
        int id = R.id.ai_settings;
        // findChildViewById is generic, so the result is cast to the type of the local variable. A
        // view of the wrong class therefore throws ClassCastException here, not the missing-view
        // NullPointerException.
        LinearLayout aiSettings = ViewBindings.findChildViewById(rootView, id);
        // Null means no child carries R.id.ai_settings. The whole remaining chain is then skipped,
        // and the throw runs with id still set to ai_settings.
        if (aiSettings != null) {
            id = R.id.batteryManage;
            SettingItemTextView batteryManage = ViewBindings.findChildViewById(rootView, id);
            if (batteryManage != null) {
                id = R.id.btn_more_settings;
                SettingItemTextView btnMoreSettings = ViewBindings.findChildViewById(rootView, id);
                if (btnMoreSettings != null) {
                    id = R.id.btn_settings_delete_device;
                    // The only lookup into a Button variable, so a layout that turns this entry
                    // into a setting item view fails here with a cast error.
                    Button btnSettingsDeleteDevice = ViewBindings.findChildViewById(rootView, id);
                    if (btnSettingsDeleteDevice != null) {
                        id = R.id.btn_settings_device_cry;
                        SettingItemTextView btnSettingsDeviceCry = ViewBindings.findChildViewById(rootView, id);
                        if (btnSettingsDeviceCry != null) {
                            id = R.id.btn_settings_device_reboot;
                            SettingItemTextView btnSettingsDeviceReboot = ViewBindings.findChildViewById(rootView, id);
                            if (btnSettingsDeviceReboot != null) {
                                id = R.id.device_name;
                                TextView deviceName = ViewBindings.findChildViewById(rootView, id);
                                if (deviceName != null) {
                                    id = R.id.dot_view;
                                    // If R.id.dot_view is missing, this returns null and the error
                                    // names dot_view. Lookups 9 to 57 never run, and problems
                                    // further down stay hidden until this one is resolved.
                                    DotTextView dotView = ViewBindings.findChildViewById(rootView, id);
                                    if (dotView != null) {
                                        id = R.id.electronic_fence_setting;
                                        SettingItemTextView electronicFenceSetting = ViewBindings.findChildViewById(rootView, id);
                                        if (electronicFenceSetting != null) {
                                            id = R.id.fore_sight_menu;
                                            // The first switch-view lookup. A SettingItemTextView
                                            // under this ID would fail the implicit cast.
                                            SettingItemSwitchView foreSightMenu = ViewBindings.findChildViewById(rootView, id);
                                            if (foreSightMenu != null) {
                                                id = R.id.ib_settings_back_toolbar;
                                                // ImageButton is a subclass of View, so the generic
                                                // call infers that type here. The same holds for the
                                                // next lookup.
                                                ImageButton ibSettingsBackToolbar = ViewBindings.findChildViewById(rootView, id);
                                                if (ibSettingsBackToolbar != null) {
                                                    id = R.id.ib_settings_customer_toolbar;
                                                    ImageButton ibSettingsCustomerToolbar = ViewBindings.findChildViewById(rootView, id);
                                                    if (ibSettingsCustomerToolbar != null) {
                                                        id = R.id.installGuide;
                                                        SettingItemTextView installGuide = ViewBindings.findChildViewById(rootView, id);
                                                        if (installGuide != null) {
                                                            id = R.id.rl_cruise_setting;
                                                            SettingItemTextView rlCruiseSetting = ViewBindings.findChildViewById(rootView, id);
                                                            if (rlCruiseSetting != null) {
                                                                id = R.id.rl_settings_ai;
                                                                SettingItemTextView rlSettingsAi = ViewBindings.findChildViewById(rootView, id);
                                                                if (rlSettingsAi != null) {
                                                                    id = R.id.rl_settings_alarm_light;
                                                                    SettingItemSwitchView rlSettingsAlarmLight = ViewBindings.findChildViewById(rootView, id);
                                                                    if (rlSettingsAlarmLight != null) {
                                                                        id = R.id.rl_settings_auto_tracking;
                                                                        SettingItemTextView rlSettingsAutoTracking = ViewBindings.findChildViewById(rootView, id);
                                                                        if (rlSettingsAutoTracking != null) {
                                                                            id = R.id.rl_settings_battery_sleep;
                                                                            SettingItemTextView rlSettingsBatterySleep = ViewBindings.findChildViewById(rootView, id);
                                                                            if (rlSettingsBatterySleep != null) {
                                                                                id = R.id.rl_settings_buzzer;
                                                                                SettingItemTextView rlSettingsBuzzer = ViewBindings.findChildViewById(rootView, id);
                                                                                if (rlSettingsBuzzer != null) {
                                                                                    id = R.id.rl_settings_car_service;
                                                                                    SettingItemTextView rlSettingsCarService = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (rlSettingsCarService != null) {
                                                                                        id = R.id.rl_settings_cloud_resolution;
                                                                                        SettingItemTextView rlSettingsCloudResolution = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (rlSettingsCloudResolution != null) {
                                                                                            id = R.id.rl_settings_cloud_service;
                                                                                            SettingItemTextView rlSettingsCloudService = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (rlSettingsCloudService != null) {
                                                                                                id = R.id.rl_settings_device_beep;
                                                                                                // This lookup and the next expect
                                                                                                // SettingItemSwitchViewEx, which differs from the
                                                                                                // plain switch view type used for alarm light and
                                                                                                // status light.
                                                                                                SettingItemSwitchViewEx rlSettingsDeviceBeep = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (rlSettingsDeviceBeep != null) {
                                                                                                    id = R.id.rl_settings_device_broadcast;
                                                                                                    SettingItemSwitchViewEx rlSettingsDeviceBroadcast = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (rlSettingsDeviceBroadcast != null) {
                                                                                                        id = R.id.rl_settings_door_lock_call;
                                                                                                        SettingItemTextView rlSettingsDoorLockCall = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (rlSettingsDoorLockCall != null) {
                                                                                                            id = R.id.rl_settings_double_light;
                                                                                                            SettingItemTextView rlSettingsDoubleLight = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (rlSettingsDoubleLight != null) {
                                                                                                                id = R.id.rl_settings_electricity_quantity;
                                                                                                                SettingItemTextView rlSettingsElectricityQuantity = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (rlSettingsElectricityQuantity != null) {
                                                                                                                    id = R.id.rl_settings_laboratory;
                                                                                                                    SettingItemTextView rlSettingsLaboratory = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (rlSettingsLaboratory != null) {
                                                                                                                        id = R.id.rl_settings_lockbell_password;
                                                                                                                        SettingItemTextView rlSettingsLockbellPassword = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (rlSettingsLockbellPassword != null) {
                                                                                                                            id = R.id.rl_settings_motion_detection;
                                                                                                                            SettingItemTextView rlSettingsMotionDetection = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (rlSettingsMotionDetection != null) {
                                                                                                                                id = R.id.rl_settings_notification_settings;
                                                                                                                                SettingItemTextView rlSettingsNotificationSettings = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (rlSettingsNotificationSettings != null) {
                                                                                                                                    id = R.id.rl_settings_parking_monitoring;
                                                                                                                                    SettingItemTextView rlSettingsParkingMonitoring = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (rlSettingsParkingMonitoring != null) {
                                                                                                                                        id = R.id.rl_settings_picture;
                                                                                                                                        SettingItemTextView rlSettingsPicture = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (rlSettingsPicture != null) {
                                                                                                                                            id = R.id.rl_settings_play_sleep_4g;
                                                                                                                                            SettingItemTextView rlSettingsPlaySleep4g = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (rlSettingsPlaySleep4g != null) {
                                                                                                                                                id = R.id.rl_settings_sdcard_state;
                                                                                                                                                SettingItemTextView rlSettingsSdcardState = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (rlSettingsSdcardState != null) {
                                                                                                                                                    id = R.id.rl_settings_sensitivity;
                                                                                                                                                    // Expects SettingItemTextViewEx, the only lookup of
                                                                                                                                                    // that type.
                                                                                                                                                    SettingItemTextViewEx rlSettingsSensitivity = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (rlSettingsSensitivity != null) {
                                                                                                                                                        id = R.id.rl_settings_share;
                                                                                                                                                        SettingItemTextView rlSettingsShare = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        // Worked case: if the layout lacks
                                                                                                                                                        // rl_settings_share, the first 36 lookups succeed,
                                                                                                                                                        // this test fails, and id still holds
                                                                                                                                                        // R.id.rl_settings_share. The fall-through then
                                                                                                                                                        // builds a message ending in a resource name of the
                                                                                                                                                        // form package:id/rl_settings_share.
                                                                                                                                                        if (rlSettingsShare != null) {
                                                                                                                                                            id = R.id.rl_settings_share_user_tip;
                                                                                                                                                            // Although its name begins like the setting items,
                                                                                                                                                            // this expects a LinearLayout.
                                                                                                                                                            LinearLayout rlSettingsShareUserTip = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (rlSettingsShareUserTip != null) {
                                                                                                                                                                id = R.id.rl_settings_sim_service;
                                                                                                                                                                SettingItemTextView rlSettingsSimService = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (rlSettingsSimService != null) {
                                                                                                                                                                    id = R.id.rl_settings_smart_speaker;
                                                                                                                                                                    SettingItemTextView rlSettingsSmartSpeaker = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (rlSettingsSmartSpeaker != null) {
                                                                                                                                                                        id = R.id.rl_settings_speaker;
                                                                                                                                                                        SettingItemTextView rlSettingsSpeaker = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (rlSettingsSpeaker != null) {
                                                                                                                                                                            id = R.id.rl_settings_status_light;
                                                                                                                                                                            SettingItemSwitchView rlSettingsStatusLight = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (rlSettingsStatusLight != null) {
                                                                                                                                                                                id = R.id.rl_settings_temperature_humidity;
                                                                                                                                                                                SettingItemTextView rlSettingsTemperatureHumidity = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (rlSettingsTemperatureHumidity != null) {
                                                                                                                                                                                    id = R.id.rl_settings_time_lapse_video_record;
                                                                                                                                                                                    SettingItemTextView rlSettingsTimeLapseVideoRecord = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (rlSettingsTimeLapseVideoRecord != null) {
                                                                                                                                                                                        id = R.id.rl_settings_time_zone;
                                                                                                                                                                                        SettingItemTextView rlSettingsTimeZone = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (rlSettingsTimeZone != null) {
                                                                                                                                                                                            id = R.id.rl_settings_user_management;
                                                                                                                                                                                            SettingItemTextView rlSettingsUserManagement = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (rlSettingsUserManagement != null) {
                                                                                                                                                                                                id = R.id.rl_settings_video;
                                                                                                                                                                                                SettingItemTextView rlSettingsVideo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (rlSettingsVideo != null) {
                                                                                                                                                                                                    id = R.id.rl_settings_wechat;
                                                                                                                                                                                                    SettingItemTextView rlSettingsWechat = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (rlSettingsWechat != null) {
                                                                                                                                                                                                        id = R.id.screenSetting;
                                                                                                                                                                                                        SettingItemTextView screenSetting = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (screenSetting != null) {
                                                                                                                                                                                                            id = R.id.secondaryContainer;
                                                                                                                                                                                                            LinearLayout secondaryContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (secondaryContainer != null) {
                                                                                                                                                                                                                id = R.id.settings_advanced;
                                                                                                                                                                                                                LinearLayout settingsAdvanced = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (settingsAdvanced != null) {
                                                                                                                                                                                                                    id = R.id.settings_base;
                                                                                                                                                                                                                    LinearLayout settingsBase = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (settingsBase != null) {
                                                                                                                                                                                                                        id = R.id.settings_base_info;
                                                                                                                                                                                                                        // The only lookup into DeviceInfoView.
                                                                                                                                                                                                                        DeviceInfoView settingsBaseInfo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (settingsBaseInfo != null) {
                                                                                                                                                                                                                            id = R.id.settings_guard;
                                                                                                                                                                                                                            SettingItemTextView settingsGuard = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (settingsGuard != null) {
                                                                                                                                                                                                                                id = R.id.settings_other;
                                                                                                                                                                                                                                LinearLayout settingsOther = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                if (settingsOther != null) {
                                                                                                                                                                                                                                    id = R.id.toolbar;
                                                                                                                                                                                                                                    // Finds a RelativeLayout child by ID. This is
                                                                                                                                                                                                                                    // separate from the cast of rootView to
                                                                                                                                                                                                                                    // RelativeLayout in the return statement.
                                                                                                                                                                                                                                    RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                    if (toolbar != null) {
                                                                                                                                                                                                                                        id = R.id.videoRecordManage;
                                                                                                                                                                                                                                        // The last check. Passing it means all 57 lookups
                                                                                                                                                                                                                                        // succeeded, and construction follows.
                                                                                                                                                                                                                                        SettingItemTextView videoRecordManage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                        if (videoRecordManage != null) {
                                                                                                                                                                                                                                            // Casting rootView to RelativeLayout happens only
                                                                                                                                                                                                                                            // here, after every child is found. A root of
                                                                                                                                                                                                                                            // another type therefore throws ClassCastException
                                                                                                                                                                                                                                            // only when all 57 IDs are present, and otherwise
                                                                                                                                                                                                                                            // the missing-ID error comes first.
                                                                                                                                                                                                                                            return new ActivitySettingsBinding((RelativeLayout) rootView, aiSettings,
                                                                                                                                                                                                                                                    batteryManage, btnMoreSettings, btnSettingsDeleteDevice,
                                                                                                                                                                                                                                                    btnSettingsDeviceCry, btnSettingsDeviceReboot, deviceName,
                                                                                                                                                                                                                                                    dotView, electronicFenceSetting, foreSightMenu,
                                                                                                                                                                                                                                                    ibSettingsBackToolbar, ibSettingsCustomerToolbar,
                                                                                                                                                                                                                                                    installGuide, rlCruiseSetting, rlSettingsAi,
                                                                                                                                                                                                                                                    rlSettingsAlarmLight, rlSettingsAutoTracking,
                                                                                                                                                                                                                                                    rlSettingsBatterySleep, rlSettingsBuzzer,
                                                                                                                                                                                                                                                    rlSettingsCarService, rlSettingsCloudResolution,
                                                                                                                                                                                                                                                    rlSettingsCloudService, rlSettingsDeviceBeep,
                                                                                                                                                                                                                                                    rlSettingsDeviceBroadcast, rlSettingsDoorLockCall,
                                                                                                                                                                                                                                                    rlSettingsDoubleLight,
                                                                                                                                                                                                                                                    rlSettingsElectricityQuantity, rlSettingsLaboratory,
                                                                                                                                                                                                                                                    rlSettingsLockbellPassword,
                                                                                                                                                                                                                                                    rlSettingsMotionDetection,
                                                                                                                                                                                                                                                    rlSettingsNotificationSettings,
                                                                                                                                                                                                                                                    rlSettingsParkingMonitoring, rlSettingsPicture,
                                                                                                                                                                                                                                                    rlSettingsPlaySleep4g, rlSettingsSdcardState,
                                                                                                                                                                                                                                                    rlSettingsSensitivity, rlSettingsShare,
                                                                                                                                                                                                                                                    rlSettingsShareUserTip, rlSettingsSimService,
                                                                                                                                                                                                                                                    rlSettingsSmartSpeaker, rlSettingsSpeaker,
                                                                                                                                                                                                                                                    rlSettingsStatusLight, rlSettingsTemperatureHumidity,
                                                                                                                                                                                                                                                    rlSettingsTimeLapseVideoRecord, rlSettingsTimeZone,
                                                                                                                                                                                                                                                    rlSettingsUserManagement, rlSettingsVideo,
                                                                                                                                                                                                                                                    rlSettingsWechat, screenSetting,
                                                                                                                                                                                                                                                    secondaryContainer, settingsAdvanced, settingsBase,
                                                                                                                                                                                                                                                    settingsBaseInfo, settingsGuard,
                                                                                                                                                                                                                                                    settingsOther, toolbar, videoRecordManage);
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, because a successful chain returns above.
        // getResourceName turns the numeric ID into its full resource name, which makes the
        // message readable, and it needs the resources of the view being bound.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is the type callers of bind and inflate see for a layout that lacks
        // a required view. The message is the fixed prefix joined to the resource name, with no
        // separator beyond the colon and space in the prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
