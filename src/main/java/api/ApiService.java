package api;

import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.AppVersionBean;
import com.welveto.custom.base.AuthCloseBean;
import com.welveto.custom.base.DrivePostion;
import com.welveto.custom.base.UrgencyNoticeBean;
import com.brirolin.core.data.structure.Response;
import com.brirolin.feature.data.structure.DeviceBatteryResp;
import com.brirolin.feature.data.structure.DeviceLocationResp;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.TGGlobalConfig;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.AdBean;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.AllDriveRecord;
import com.tg.data.http.entity.AppLogToken;
import com.tg.data.http.entity.AssistanceStateBean;
import com.tg.data.http.entity.BatteryBean;
import com.tg.data.http.entity.BindHistryBean;
import com.tg.data.http.entity.BirdDataBean;
import com.tg.data.http.entity.CancelShareBean;
import com.tg.data.http.entity.ChangeDeviceNameBean;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.CountryInfo;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.DeviceBindBean;
import com.tg.data.http.entity.DeviceModelBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.DeviceVersionBean;
import com.tg.data.http.entity.DriveRecord;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.EventData;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.FeedbackBean;
import com.tg.data.http.entity.FenceBean;
import com.tg.data.http.entity.FenceList;
import com.tg.data.http.entity.GuardDisplayBean;
import com.tg.data.http.entity.LaboratoryListBean;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.http.entity.LockBellTokenBean;
import com.tg.data.http.entity.LockBellUserBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.MessageTipDataBean;
import com.tg.data.http.entity.ModifyNickNameBean;
import com.tg.data.http.entity.NotifyConfigBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.ServiceInfoBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.data.http.entity.ShareDeviceBean;
import com.tg.data.http.entity.ShareUser;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.data.http.entity.SimpleStatusBean;
import com.tg.data.http.entity.SmartSpeakerBean;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.data.http.entity.UploadPicBean;
import com.tg.data.http.entity.UserDeviceListBean;
import com.tg.data.http.entity.UserInfo;
import com.tg.data.http.entity.VerifyCodeBean;
import com.tg.data.http.entity.VersionBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.http.entity.WechatInfoBean;
import com.tg.data.http.entity.WorkOrderBean;

import io.reactivex.u115a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * api请求
 */
@Deprecated
public interface ApiService {

    /**
     * Every path in this interface starts with a slash. Retrofit therefore resolves each one
     * against the host of the base URL and drops any path segment the base URL carries.
     */
    @POST("/app/user/get_config")
    u115a_2<Response<TGGlobalConfig>> getGlobalConfig(@Body HashMap<String, String> hashMap);

    @POST("/app/alarm_msg/switcher")
    u115a_2<Response<NotifyDataBean>> getAlarmSwitch(@Body HashMap<String, String> hashMap);

    @POST("/app/user/delete/alarm_msg")
    u115a_2<Response<String>> deleteAlarmMessage(@Body HashMap<String, String> hashMap);

    /**
     * Object values let this body carry numbers, booleans or nested maps, which the String-only
     * maps used elsewhere cannot hold.
     */
    @POST("/app/learning-assistance/bad-posture-notice-state/set")
    u115a_2<Response<EmptyBean>> setBadPostureNoticeState(@Body HashMap<String, Object> hashMap);


    @POST(" /app/visitor/alarm_msg/filter")
    u115a_2<Response<List<String>>> getVisitorAlarmFilter(@Body HashMap<String, String> stringMap);

    /**
     * 关闭广告
     *
     * @param stringMap
     * @return
     */
    @POST("/app/ad/close")
    u115a_2<Response<String>> closeAd(@Body HashMap<String, String> stringMap);

    @POST("/app/device/namelist")
    u115a_2<Response<List<String>>> getDeviceNameList(@Body HashMap<String, String> stringMap);

    @POST("/app/user/urgency/notice")
    u115a_2<Response<UrgencyNoticeBean>> getUrgencyNotice(@Body HashMap<String, String> stringMap);


    @POST("/open/device_log_report")
    u115a_2<Response<String>> reportDeviceLog(@Body HashMap<String, String> hashMap);

    @POST("/app/device/query/owner")
    u115a_2<Response<String>> queryDeviceOwner(@Body HashMap<String, String> hashMap);

    /**
     * 谷歌登录
     *
     * @param stringMap
     * @return
     */
    @POST("/app/user/openid/google")
    u115a_2<Response<LoginBean>> loginWithGoogle(@Body HashMap<String, String> stringMap);

    @POST("/app/ad/get")
    u115a_2<Response<AdBean>> getAd(@Body HashMap<String, String> stringMap);

    @POST("/version/app_info")
    u115a_2<Response<AppVersionBean>> getAppVersion(@Body HashMap<String, String> stringMap);


    @POST("/app/protocol/detail/url")
    u115a_2<Response<String>> getProtocolUrl(@Body HashMap<String, String> stringMap);

    @POST("/app/car_route/detail")
    u115a_2<Response<DriveRecord>> getDriveRecordDetail(@Body HashMap<String, String> stringMap);


    @POST("/app/user/change_pwd")
    u115a_2<Response<EmptyBean>> changePassword(@Body HashMap<String, String> stringMap);

    @POST("/device/unbind")
    u115a_2<Response<String>> unbindDevice(@Body HashMap<String, String> stringMap);

    /**
     * 获取设备在线时长
     *
     * @param stringMap
     * @return
     */
    @POST("/app/v1/device/live-time")
    u115a_2<Response<HashMap<String, Long>>> getDeviceLiveTime(@Body HashMap<String, String> stringMap);


    @POST("/app/geofence/list")
    u115a_2<Response<FenceList>> getFenceList(@Body HashMap<String, String> stringMap);

    /**
     * 上传日志
     *
     * @param body
     * @return
     */
    @POST("/device_log_upload.php")
    u115a_2<Response<String>> uploadDeviceLog(@Body MultipartBody body);


    @POST("/app/alarm_setup/tip")
    u115a_2<Response<MessageTipDataBean>> getAlarmSetupTip(@Body HashMap<String, String> stringMap);

    @POST("/app/device-share")
    u115a_2<Response<EmptyBean>> shareDevice(@Body HashMap<String, String> stringMap);

    @POST("/app/learning-assistance/bad-posture-notice-state/get")
    u115a_2<Response<AssistanceStateBean>> getBadPostureNoticeState(@Body HashMap<String, String> stringMap);

    /**
     * The result is a map from string key to flag. HashMap.get returns null for an absent key, not
     * false, so unboxing it directly throws.
     */
    @POST("/app/laboratory/status")
    u115a_2<Response<HashMap<String, Boolean>>> getLaboratoryStatus(@Body HashMap<String, String> stringMap);

    @Multipart
    @POST("/api/ai/user_discern")
    u115a_2<Response<UploadPicBean>> discernUserPicture(@Part List<MultipartBody.Part> parts);


    @POST("/app/user/login")
    u115a_2<Response<LoginBean>> login(@Body HashMap<String, String> hashMap);

    @POST("/device/set_timezone")
    u115a_2<Response<String>> setDeviceTimezone(@Body HashMap<String, String> hashMap);

    @POST("/app/wiki-home-page/get")
    u115a_2<Response<HashMap<String, String>>> getWikiHomePage(@Body JSONObject hashMap);

    @POST("/app/callstate/report")
    u115a_2<Response<EmptyBean>> reportCallState(@Body HashMap<String, String> hashMap);

    @POST("/app/user/device/apply/unlock")
    u115a_2<Response<LockBellTokenBean>> applyDeviceUnlock(@Body HashMap<String, String> hashMap);

    @POST("/app/laboratory/join")
    u115a_2<Response<EmptyBean>> joinLaboratory(@Body HashMap<String, String> hashMap);

    /**
     * Posts to the same path as getDeviceBatteryStatus, but each map value is read as a
     * BatteryBean. Both methods name this path, so a change to it has to be made in both places.
     */
    @POST("/app/v1/device/battery")
    u115a_2<Response<HashMap<String, BatteryBean>>> getBatteryInfo(@Body HashMap<String, String> hashMap);

    @POST("/personal/new_edit")
    u115a_2<Response<ChangeNotifyBean>> editPersonalInfo(@Body JSONObject hashMap);

    @POST("/app/device-share/code")
    u115a_2<Response<SimpleStatusBean>> getDeviceShareCode(@Body HashMap<String, String> hashMap);

    @POST("/personal/modifyname")
    u115a_2<Response<ModifyNickNameBean>> modifyNickName(@Body HashMap<String, String> hashMap);

    @POST("/device/alter")
    u115a_2<Response<ChangeDeviceNameBean>> alterDeviceName(@Body HashMap<String, String> hashMap);


    @POST("/app/device/share/img")
    u115a_2<Response<String>> getDeviceShareImage(@Body HashMap<String, String> hashMap);

    @POST("/app/device/can_bind_thirdparty_push")
    u115a_2<Response<HashMap<String, List<String>>>> canBindThirdPartyPush(@Body HashMap<String, String> hashMap);

    @POST("/device/unshare")
    u115a_2<Response<List<CancelShareBean>>> unshareDevice(@Body HashMap<String, String> hashMap);

    @POST("/version/version_update")
    u115a_2<Response<String>> checkVersionUpdate(@Body HashMap<String, String> hashMap);

    @POST("/device/affirm")
    u115a_2<Response<String>> affirmDevice(@Body HashMap<String, String> hashMap);

    @POST("/app/user/query")
    u115a_2<Response<EmptyBean>> queryUser(@Body HashMap<String, String> hashMap);


    @POST("/app/device/show_thirdparty_push")
    u115a_2<Response<WechatInfoBean>> getThirdPartyPushInfo(@Body HashMap<String, String> hashMap);

    @POST("/device/share_list")
    u115a_2<Response<List<ShareUser>>> getDeviceShareList(@Body HashMap<String, String> hashMap);


    @POST("/device/timezone_list")
    u115a_2<Response<ArrayList<TimeZoneBean>>> getTimezoneList(@Body HashMap<String, String> hashMap);

    @POST("/app/guard/set")
    u115a_2<Response<EmptyBean>> setGuard(@Body HashMap<String, Object> hashMap);

    @POST("/personal/index")
    u115a_2<Response<NotifyConfigBean>> getPersonalIndex(@Body HashMap<String, String> hashMap);

    @POST("/app/learning-assistance/video")
    u115a_2<Response<List<LampEventMessageBean>>> getLearningVideo(@Body HashMap<String, String> hashMap);

    @POST("/app/user/device/set/pwd")
    u115a_2<Response<EmptyBean>> setDevicePassword(@Body HashMap<String, String> hashMap);

    /**
     * Sends the same request as getBatteryInfo and reads the values into DeviceBatteryResp
     * instead. Only the fields that bean declares are filled from the response.
     */
    @POST("/app/v1/device/battery")
    u115a_2<Response<HashMap<String, DeviceBatteryResp>>> getDeviceBatteryStatus(@Body HashMap<String, String> hashMap);

    @POST("/service/information")
    u115a_2<Response<ServiceInfoBean>> getServiceInfo(@Body HashMap<String, String> hashMap);

    @POST("/app/geofence/create")
    u115a_2<Response<FenceBean>> createFence(@Body HashMap<String, Object> hashMap);

    @POST("/app/user/logout")
    u115a_2<Response<EmptyBean>> logout(@Body HashMap<String, String> hashMap);

    @POST("/app/device/smart-speakers")
    u115a_2<Response<List<SmartSpeakerBean>>> getSmartSpeakers(@Body HashMap<String, String> hashMap);

    @POST("/device/getpassword")
    u115a_2<Response<DeviceItem>> getDevicePassword(@Body HashMap<String, String> hashMap);

    /**
     * The body is Object-valued, like setBadPostureNoticeState, so paging or time values can be
     * sent without first turning them into strings.
     */
    @POST("/app/user/query/video/event")
    u115a_2<Response<EventMessageBean>> queryVideoEvents(@Body HashMap<String, Object> hashMap);

    @POST("/app/work_order/count/unread")
    u115a_2<Response<WorkOrderBean>> getUnreadWorkOrderCount(@Body HashMap<String, String> hashMap);

    @POST("/app/watch_time/report")
    u115a_2<Response<String>> reportWatchTime(@Body HashMap<String, String> hashMap);

    /**
     * Shares its path with getAlarmMessageFilterDeprecated. Here each list element is read as an
     * AlertMessageFilterBean object.
     */
    @POST("/app/v1/alarm_msg/filter")
    u115a_2<Response<List<AlertMessageFilterBean>>> getAlarmMessageFilter(@Body HashMap<String, String> hashMap);

    @POST("/app/third_party/check_token")
    u115a_2<Response<UserInfo>> checkThirdPartyToken(@Body HashMap<String, String> hashMap);

    @POST("/open/exception_report")
    u115a_2<Response<String>> reportException(@Body HashMap<String, String> hashMap);

    /**
     * Shares "/app/user/forget" with resetPassword. This variant reads the data as a
     * SetPasswordBean.
     */
    @POST("/app/user/forget")
    u115a_2<Response<SetPasswordBean>> forgetPassword(@Body HashMap<String, String> hashMap);

    @POST("/app/user/timezone/set")
    u115a_2<Response<String>> setUserTimezone(@Body HashMap<String, String> hashMap);

    @POST("/app/user/query/alarm_msg/visitor")
    u115a_2<Response<MessageDataBean>> queryVisitorAlarmMessages(@Body JSONObject hashMap);

    @POST("/device/get_push_record")
    u115a_2<Response<MessageDataBean.ItemsBean>> getPushRecord(@Body HashMap<String, String> hashMap);

    @POST("/app/device-share/code/verify")
    u115a_2<Response<SimpleStatusBean>> verifyDeviceShareCode(@Body HashMap<String, String> hashMap);

    @POST("/app/device/get_device_type")
    u115a_2<Response<DeviceTypeBean>> getDeviceType(@Body HashMap<String, String> hashMap);

    @POST("/app/iccid/auth_close_tips")
    u115a_2<Response<AuthCloseBean>> getAuthCloseTips(@Body HashMap<String, String> hashMap);

    @POST("/app/ai/affirm/should")
    u115a_2<Response<EmptyBean>> affirmAiShould(@Body HashMap<String, String> hashMap);

    @POST("/app/lockbell/user/update")
    u115a_2<Response<EmptyBean>> updateLockBellUser(@Body HashMap<String, String> hashMap);

    @POST("/app/user/openid/facebook")
    u115a_2<Response<LoginBean>> loginWithFacebook(@Body HashMap<String, String> hashMap);


    @POST("/app/device/version/upgradable")
    u115a_2<Response<DeviceVersionBean>> getUpgradableVersion(@Body HashMap<String, String> hashMap);

    @POST("/app/car_route/current_position")
    u115a_2<Response<DrivePostion>> getCurrentDrivePosition(@Body HashMap<String, String> hashMap);

    @POST("/app/user/oss/token-for-app-log")
    u115a_2<Response<AppLogToken>> getAppLogToken(@Body HashMap<String, String> hashMap);

    @POST("/app/guard/display")
    u115a_2<Response<GuardDisplayBean>> getGuardDisplay(@Body HashMap<String, String> hashMap);

    /**
     * 查询监看时长
     */
    @POST("/app/watch_time/query")
    u115a_2<Response<WatchTime>> queryWatchTime(@Body HashMap<String, String> hashMap);


    @POST("/app/bird-recognition/stat")
    u115a_2<Response<BirdDataBean>> getBirdRecognitionStat(@Body HashMap<String, String> hashMap);

    /**
     * 获取行车列表
     */
    @POST("/app/car_route/list")
    u115a_2<Response<AllDriveRecord>> getDriveRecordList(@Body HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST("/personal/feedback")
    u115a_2<Response<FeedbackBean>> submitFeedback(@Field("question") String question);


    @POST("/app/ai/affirm")
    u115a_2<Response<ShouldAiFeedbackBean>> affirmAi(@Body HashMap<String, Object> hashMap);


    @POST("/stats/app/streaming-record")
    u115a_2<Response<EmptyBean>> reportStreamingRecord(@Body HashMap<String, Object> hashMap);


    @POST("/version/version_list")
    u115a_2<Response<VersionBean>> getVersionList(@Body HashMap<String, String> hashMap);

    @POST("/device/share")
    u115a_2<Response<ShareDeviceBean>> createDeviceShare(@Body HashMap<String, String> hashMap);


    @POST("/app/lockbell/users")
    u115a_2<Response<List<LockBellUserBean>>> getLockBellUsers(@Body HashMap<String, String> hashMap);


    @POST("/app/system/pop-ups")
    u115a_2<Response<PopWindowBean>> getPopUps(@Body HashMap<String, Object> hashMap);

    @POST("/app/alarm_msg/tip")
    u115a_2<Response<MessageTipDataBean>> getAlarmMessageTip(@Body HashMap<String, String> hashMap);

    @POST("/app/laboratory")
    u115a_2<Response<LaboratoryListBean>> getLaboratoryList(@Body HashMap<String, String> hashMap);


    @POST("/app/h5/share/sendmail")
    u115a_2<Response<String>> sendShareMail(@Body HashMap<String, String> hashMap);

    /**
     * 获取设备列表
     */
    @POST("/app/device/list/detail")
    u115a_2<Response<UserDeviceListBean>> getUserDeviceList(@Body HashMap<String, String> hashMap);


    @POST("/app/user/password/verify")
    u115a_2<Response<EmptyBean>> verifyPassword(@Body HashMap<String, String> hashMap);

    @POST("/app/v1/device/work-order")
    u115a_2<Response<HashMap<String, WorkOrderBean>>> getDeviceWorkOrders(@Body HashMap<String, String> hashMap);


    @POST("/app/ai-relay/get")
    u115a_2<Response<List<AdBean>>> getAiRelay(@Body HashMap<String, String> hashMap);

    @POST("/app/user/openid/wechat")
    u115a_2<Response<LoginBean>> loginWithWechat(@Body HashMap<String, String> hashMap);

    @POST("/app/user/openid/line")
    u115a_2<Response<LoginBean>> loginWithLine(@Body HashMap<String, String> hashMap);


    @POST("/app/v1/device/service")
    u115a_2<Response<HashMap<String, DeviceServiceStatusBean>>> getDeviceServiceStatus(@Body HashMap<String, String> hashMap);

    @POST("/app/device/bind/params")
    u115a_2<Response<DeviceBindBean>> getDeviceBindParams(@Body HashMap<String, String> hashMap);


    @POST("/app/user/bind/old")
    u115a_2<Response<LoginBean>> bindOldAccount(@Body HashMap<String, String> hashMap);

    @POST("/app/bell/alarm/audio/list")
    u115a_2<Response<List<DeviceBellBean>>> getBellAudioList(@Body HashMap<String, String> hashMap);

    @POST("/app/privacy/detail/url")
    u115a_2<Response<String>> getPrivacyUrl(@Body HashMap<String, String> hashMap);

    @POST("/app/user/query/alarm_msg")
    u115a_2<Response<MessageDataBean>> queryAlarmMessages(@Body JSONObject hashMap);

    @POST("/app/guard/info")
    u115a_2<Response<AIGuardDataBean>> getGuardInfo(@Body HashMap<String, String> hashMap);

    @POST("/app/manual/correct/ai_label")
    u115a_2<Response<EmptyBean>> correctAiLabel(@Body HashMap<String, String> hashMap);

    @POST("/app/user/register")
    u115a_2<Response<SetPasswordBean>> register(@Body HashMap<String, String> hashMap);
    @POST("/app/device/get_bind_history")
    u115a_2<Response<List<BindHistryBean>>> getBindHistory(@Body HashMap<String, String> hashMap);
    @POST("/app/v1/device/position")
    u115a_2<Response<HashMap<String,DeviceLocationResp>>> getDevicePosition(@Body HashMap<String, String> hashMap);
    @POST("/app/laboratory/quit")
    u115a_2<Response<EmptyBean>> quitLaboratory(@Body HashMap<String, String> hashMap);
    @POST("/app/device/detail")
    u115a_2<Response<DeviceModelBean>> getDeviceDetail(@Body HashMap<String, String> hashMap);
    /**
     * Uses the same path as forgetPassword, with the data read as a String. Callers pick the
     * method whose result type matches what they read.
     */
    @POST("/app/user/forget")
    u115a_2<Response<String>> resetPassword(@Body HashMap<String, String> hashMap);

    @POST("/personal/questions")
    u115a_2<Response<Object>> getPersonalQuestions(@Body HashMap<String, String> hashMap);
    @POST("/app/user/captcha/verify")
    u115a_2<Response<String>> verifyCaptcha(@Body HashMap<String, String> hashMap);
    @POST("/device/record_info")
    u115a_2<Response<EventData>> getDeviceRecordInfo(@Body HashMap<String, String> hashMap);

    /**
     * Uses the same path as getAlarmMessageFilter, but the list elements are read as plain
     * strings. It only parses when the server sends string elements.
     */
    @POST("/app/v1/alarm_msg/filter")
    @Deprecated
    u115a_2<Response<List<String>>> getAlarmMessageFilterDeprecated(@Body HashMap<String, String> hashMap);

    @POST("/app/country-code-phone-code")
    u115a_2<Response<List<CountryInfo>>> getCountryPhoneCodes(@Body HashMap<String, String> hashMap);

    @POST("/app/user/bind/new")
    u115a_2<Response<LoginBean>> bindNewAccount(@Body HashMap<String, String> hashMap);

    @POST("/app/user/captcha/send")
    u115a_2<Response<VerifyCodeBean>> sendCaptcha(@Body HashMap<String, String> hashMap);
}
