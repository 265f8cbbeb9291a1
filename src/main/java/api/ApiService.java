/*
 * Declares the backend endpoints as a Retrofit interface, and Retrofit builds the implementation
 * at runtime from these annotations. Each method maps one POST path to an RxJava Observable. Most
 * calls send a HashMap or a fastjson JSONObject as the request body, and the converter set on the
 * Retrofit instance serializes it. A few calls send form fields, a ready-made multipart body or a
 * list of multipart parts instead. Every reply is declared as a Response envelope around a payload
 * type, so the converter parses the wrapper and the type argument decides how the inner data is
 * read. No request goes out until an Observable is subscribed, and each subscription issues its
 * own call.
 */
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

import io.reactivex.Observable;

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
     * Paths that begin with a slash resolve against the host of the base URL and drop any path the
     * base URL carries, so every endpoint here is rooted at the host.
     */
    @POST("/app/user/get_config")
    Observable<Response<TGGlobalConfig>> getGlobalConfig(@Body HashMap<String, String> hashMap);

    /**
     * The request map holds only String values, so any numeric or boolean parameter must be turned
     * into text before it is put in.
     */
    @POST("/app/alarm_msg/switcher")
    Observable<Response<NotifyDataBean>> getAlarmSwitch(@Body HashMap<String, String> hashMap);

    @POST("/app/user/delete/alarm_msg")
    Observable<Response<String>> deleteAlarmMessage(@Body HashMap<String, String> hashMap);

    /**
     * The map holds Object values, so booleans or numbers keep their type when serialized, unlike
     * the String-only maps used by most methods.
     */
    @POST("/app/learning-assistance/bad-posture-notice-state/set")
    Observable<Response<EmptyBean>> setBadPostureNoticeState(@Body HashMap<String, Object> hashMap);


    /**
     * Returns only a list of strings, where getAlarmMessageFilter returns typed filter beans.
     */
    @POST(" /app/visitor/alarm_msg/filter")
    Observable<Response<List<String>>> getVisitorAlarmFilter(@Body HashMap<String, String> stringMap);

    /**
     * 关闭广告
     *
     * @param stringMap
     * @return
     */
    @POST("/app/ad/close")
    Observable<Response<String>> closeAd(@Body HashMap<String, String> stringMap);

    /**
     * The payload is a bare list of names with no wrapper bean around it.
     */
    @POST("/app/device/namelist")
    Observable<Response<List<String>>> getDeviceNameList(@Body HashMap<String, String> stringMap);

    @POST("/app/user/urgency/notice")
    Observable<Response<UrgencyNoticeBean>> getUrgencyNotice(@Body HashMap<String, String> stringMap);


    /**
     * Shares the /open prefix with reportException, and both read the reply payload as a plain
     * String.
     */
    @POST("/open/device_log_report")
    Observable<Response<String>> reportDeviceLog(@Body HashMap<String, String> hashMap);

    /**
     * The owner comes back as a String payload, so any structure in it is left for the caller to
     * parse.
     */
    @POST("/app/device/query/owner")
    Observable<Response<String>> queryDeviceOwner(@Body HashMap<String, String> hashMap);

    /**
     * 谷歌登录
     *
     * @param stringMap
     * @return
     */
    @POST("/app/user/openid/google")
    Observable<Response<LoginBean>> loginWithGoogle(@Body HashMap<String, String> stringMap);

    /**
     * Reads a single AdBean, while getAiRelay reads a list of the same bean type.
     */
    @POST("/app/ad/get")
    Observable<Response<AdBean>> getAd(@Body HashMap<String, String> stringMap);

    @POST("/version/app_info")
    Observable<Response<AppVersionBean>> getAppVersion(@Body HashMap<String, String> stringMap);


    @POST("/app/protocol/detail/url")
    Observable<Response<String>> getProtocolUrl(@Body HashMap<String, String> stringMap);

    /**
     * Reads one route as a DriveRecord, while getDriveRecordList reads an AllDriveRecord for the
     * list view.
     */
    @POST("/app/car_route/detail")
    Observable<Response<DriveRecord>> getDriveRecordDetail(@Body HashMap<String, String> stringMap);


    /**
     * The success payload is an EmptyBean, so callers learn the outcome only from the Response
     * envelope.
     */
    @POST("/app/user/change_pwd")
    Observable<Response<EmptyBean>> changePassword(@Body HashMap<String, String> stringMap);

    /**
     * Uses the older /device prefix and reads a String payload rather than a bean.
     */
    @POST("/device/unbind")
    Observable<Response<String>> unbindDevice(@Body HashMap<String, String> stringMap);

    /**
     * 获取设备在线时长
     *
     * @param stringMap
     * @return
     */
    @POST("/app/v1/device/live-time")
    Observable<Response<HashMap<String, Long>>> getDeviceLiveTime(@Body HashMap<String, String> stringMap);


    /**
     * Reads the fence list, and createFence returns a single FenceBean for a newly made fence.
     */
    @POST("/app/geofence/list")
    Observable<Response<FenceList>> getFenceList(@Body HashMap<String, String> stringMap);

    /**
     * 上传日志
     *
     * @param body
     * @return
     */
    @POST("/device_log_upload.php")
    Observable<Response<String>> uploadDeviceLog(@Body MultipartBody body);


    /**
     * Declares the same MessageTipDataBean payload as getAlarmMessageTip, but calls a different
     * path.
     */
    @POST("/app/alarm_setup/tip")
    Observable<Response<MessageTipDataBean>> getAlarmSetupTip(@Body HashMap<String, String> stringMap);

    /**
     * Creates a share under /app/device-share, a different route from createDeviceShare, which
     * posts to /device/share and returns a ShareDeviceBean.
     */
    @POST("/app/device-share")
    Observable<Response<EmptyBean>> shareDevice(@Body HashMap<String, String> stringMap);

    @POST("/app/learning-assistance/bad-posture-notice-state/get")
    Observable<Response<AssistanceStateBean>> getBadPostureNoticeState(@Body HashMap<String, String> stringMap);

    /**
     * The payload is read as a map from String keys to Boolean flags.
     */
    @POST("/app/laboratory/status")
    Observable<Response<HashMap<String, Boolean>>> getLaboratoryStatus(@Body HashMap<String, String> stringMap);

    @Multipart
    @POST("/api/ai/user_discern")
    Observable<Response<UploadPicBean>> discernUserPicture(@Part List<MultipartBody.Part> parts);


    /**
     * Reads a LoginBean, the same payload type as the openid logins and the two account-binding
     * calls.
     */
    @POST("/app/user/login")
    Observable<Response<LoginBean>> login(@Body HashMap<String, String> hashMap);

    @POST("/device/set_timezone")
    Observable<Response<String>> setDeviceTimezone(@Body HashMap<String, String> hashMap);

    /**
     * The fastjson JSONObject is a Map of String to Object, so callers can nest values. The
     * converter on the Retrofit instance decides how the map is written.
     */
    @POST("/app/wiki-home-page/get")
    Observable<Response<HashMap<String, String>>> getWikiHomePage(@Body JSONObject hashMap);

    @POST("/app/callstate/report")
    Observable<Response<EmptyBean>> reportCallState(@Body HashMap<String, String> hashMap);

    @POST("/app/user/device/apply/unlock")
    Observable<Response<LockBellTokenBean>> applyDeviceUnlock(@Body HashMap<String, String> hashMap);

    /**
     * Joins with an EmptyBean reply. getLaboratoryList, getLaboratoryStatus and quitLaboratory use
     * the same /app/laboratory prefix.
     */
    @POST("/app/laboratory/join")
    Observable<Response<EmptyBean>> joinLaboratory(@Body HashMap<String, String> hashMap);

    /**
     * Posts to the same path as getDeviceBatteryStatus. The only difference is whether map values
     * are parsed as BatteryBean or DeviceBatteryResp.
     */
    @POST("/app/v1/device/battery")
    Observable<Response<HashMap<String, BatteryBean>>> getBatteryInfo(@Body HashMap<String, String> hashMap);

    /**
     * Sends a JSONObject body so the edited fields can carry mixed value types.
     */
    @POST("/personal/new_edit")
    Observable<Response<ChangeNotifyBean>> editPersonalInfo(@Body JSONObject hashMap);

    /**
     * getDeviceShareCode and verifyDeviceShareCode both read a SimpleStatusBean, one under /code
     * and the other under /code/verify.
     */
    @POST("/app/device-share/code")
    Observable<Response<SimpleStatusBean>> getDeviceShareCode(@Body HashMap<String, String> hashMap);

    @POST("/personal/modifyname")
    Observable<Response<ModifyNickNameBean>> modifyNickName(@Body HashMap<String, String> hashMap);

    @POST("/device/alter")
    Observable<Response<ChangeDeviceNameBean>> alterDeviceName(@Body HashMap<String, String> hashMap);


    @POST("/app/device/share/img")
    Observable<Response<String>> getDeviceShareImage(@Body HashMap<String, String> hashMap);

    /**
     * The payload is a map whose values are lists of strings.
     */
    @POST("/app/device/can_bind_thirdparty_push")
    Observable<Response<HashMap<String, List<String>>>> canBindThirdPartyPush(@Body HashMap<String, String> hashMap);

    /**
     * Unsharing returns a list of CancelShareBean rather than a single status.
     */
    @POST("/device/unshare")
    Observable<Response<List<CancelShareBean>>> unshareDevice(@Body HashMap<String, String> hashMap);

    @POST("/version/version_update")
    Observable<Response<String>> checkVersionUpdate(@Body HashMap<String, String> hashMap);

    @POST("/device/affirm")
    Observable<Response<String>> affirmDevice(@Body HashMap<String, String> hashMap);

    @POST("/app/user/query")
    Observable<Response<EmptyBean>> queryUser(@Body HashMap<String, String> hashMap);


    @POST("/app/device/show_thirdparty_push")
    Observable<Response<WechatInfoBean>> getThirdPartyPushInfo(@Body HashMap<String, String> hashMap);

    @POST("/device/share_list")
    Observable<Response<List<ShareUser>>> getDeviceShareList(@Body HashMap<String, String> hashMap);


    /**
     * The payload type is declared as ArrayList rather than List, so the converter must produce
     * that concrete type.
     */
    @POST("/device/timezone_list")
    Observable<Response<ArrayList<TimeZoneBean>>> getTimezoneList(@Body HashMap<String, String> hashMap);

    /**
     * Uses an Object-valued map so settings can keep non-string types. getGuardInfo and
     * getGuardDisplay read from the same /app/guard prefix.
     */
    @POST("/app/guard/set")
    Observable<Response<EmptyBean>> setGuard(@Body HashMap<String, Object> hashMap);

    @POST("/personal/index")
    Observable<Response<NotifyConfigBean>> getPersonalIndex(@Body HashMap<String, String> hashMap);

    @POST("/app/learning-assistance/video")
    Observable<Response<List<LampEventMessageBean>>> getLearningVideo(@Body HashMap<String, String> hashMap);

    @POST("/app/user/device/set/pwd")
    Observable<Response<EmptyBean>> setDevicePassword(@Body HashMap<String, String> hashMap);

    /**
     * Posts to the same path as getBatteryInfo, with map values parsed as DeviceBatteryResp.
     */
    @POST("/app/v1/device/battery")
    Observable<Response<HashMap<String, DeviceBatteryResp>>> getDeviceBatteryStatus(@Body HashMap<String, String> hashMap);

    @POST("/service/information")
    Observable<Response<ServiceInfoBean>> getServiceInfo(@Body HashMap<String, String> hashMap);

    /**
     * Uses an Object-valued map, so fence fields can be sent with their numeric types.
     */
    @POST("/app/geofence/create")
    Observable<Response<FenceBean>> createFence(@Body HashMap<String, Object> hashMap);

    @POST("/app/user/logout")
    Observable<Response<EmptyBean>> logout(@Body HashMap<String, String> hashMap);

    @POST("/app/device/smart-speakers")
    Observable<Response<List<SmartSpeakerBean>>> getSmartSpeakers(@Body HashMap<String, String> hashMap);

    /**
     * Reads the payload straight into DeviceItem, a bean from the data.bean package rather than
     * the http entity package.
     */
    @POST("/device/getpassword")
    Observable<Response<DeviceItem>> getDevicePassword(@Body HashMap<String, String> hashMap);

    /**
     * Takes an Object-valued map so query values keep their types in the body.
     */
    @POST("/app/user/query/video/event")
    Observable<Response<EventMessageBean>> queryVideoEvents(@Body HashMap<String, Object> hashMap);

    /**
     * Reads one WorkOrderBean, while getDeviceWorkOrders reads a map of WorkOrderBean keyed by
     * String.
     */
    @POST("/app/work_order/count/unread")
    Observable<Response<WorkOrderBean>> getUnreadWorkOrderCount(@Body HashMap<String, String> hashMap);

    @POST("/app/watch_time/report")
    Observable<Response<String>> reportWatchTime(@Body HashMap<String, String> hashMap);

    /**
     * Shares its path with getAlarmMessageFilterDeprecated. Here the list elements are parsed as
     * AlertMessageFilterBean instead of String.
     */
    @POST("/app/v1/alarm_msg/filter")
    Observable<Response<List<AlertMessageFilterBean>>> getAlarmMessageFilter(@Body HashMap<String, String> hashMap);

    @POST("/app/third_party/check_token")
    Observable<Response<UserInfo>> checkThirdPartyToken(@Body HashMap<String, String> hashMap);

    @POST("/open/exception_report")
    Observable<Response<String>> reportException(@Body HashMap<String, String> hashMap);

    /**
     * Shares the /app/user/forget path with resetPassword, but reads the payload as
     * SetPasswordBean instead of String.
     */
    @POST("/app/user/forget")
    Observable<Response<SetPasswordBean>> forgetPassword(@Body HashMap<String, String> hashMap);

    @POST("/app/user/timezone/set")
    Observable<Response<String>> setUserTimezone(@Body HashMap<String, String> hashMap);

    /**
     * Sends a JSONObject body and reads MessageDataBean, like queryAlarmMessages, but under the
     * visitor path.
     */
    @POST("/app/user/query/alarm_msg/visitor")
    Observable<Response<MessageDataBean>> queryVisitorAlarmMessages(@Body JSONObject hashMap);

    /**
     * Reads only the nested ItemsBean type of MessageDataBean, not the whole message page.
     */
    @POST("/device/get_push_record")
    Observable<Response<MessageDataBean.ItemsBean>> getPushRecord(@Body HashMap<String, String> hashMap);

    @POST("/app/device-share/code/verify")
    Observable<Response<SimpleStatusBean>> verifyDeviceShareCode(@Body HashMap<String, String> hashMap);

    @POST("/app/device/get_device_type")
    Observable<Response<DeviceTypeBean>> getDeviceType(@Body HashMap<String, String> hashMap);

    @POST("/app/iccid/auth_close_tips")
    Observable<Response<AuthCloseBean>> getAuthCloseTips(@Body HashMap<String, String> hashMap);

    /**
     * Posts to /app/ai/affirm/should and reads an EmptyBean, while affirmAi posts to
     * /app/ai/affirm with an Object map and reads ShouldAiFeedbackBean.
     */
    @POST("/app/ai/affirm/should")
    Observable<Response<EmptyBean>> affirmAiShould(@Body HashMap<String, String> hashMap);

    @POST("/app/lockbell/user/update")
    Observable<Response<EmptyBean>> updateLockBellUser(@Body HashMap<String, String> hashMap);

    @POST("/app/user/openid/facebook")
    Observable<Response<LoginBean>> loginWithFacebook(@Body HashMap<String, String> hashMap);


    @POST("/app/device/version/upgradable")
    Observable<Response<DeviceVersionBean>> getUpgradableVersion(@Body HashMap<String, String> hashMap);

    /**
     * Reads the latest position as a DrivePostion bean, named as it stands.
     */
    @POST("/app/car_route/current_position")
    Observable<Response<DrivePostion>> getCurrentDrivePosition(@Body HashMap<String, String> hashMap);

    @POST("/app/user/oss/token-for-app-log")
    Observable<Response<AppLogToken>> getAppLogToken(@Body HashMap<String, String> hashMap);

    /**
     * Shares the /app/guard prefix with setGuard and getGuardInfo.
     */
    @POST("/app/guard/display")
    Observable<Response<GuardDisplayBean>> getGuardDisplay(@Body HashMap<String, String> hashMap);

    /**
     * 查询监看时长
     */
    @POST("/app/watch_time/query")
    Observable<Response<WatchTime>> queryWatchTime(@Body HashMap<String, String> hashMap);


    @POST("/app/bird-recognition/stat")
    Observable<Response<BirdDataBean>> getBirdRecognitionStat(@Body HashMap<String, String> hashMap);

    /**
     * 获取行车列表
     */
    @POST("/app/car_route/list")
    Observable<Response<AllDriveRecord>> getDriveRecordList(@Body HashMap<String, String> hashMap);

    /**
     * FormUrlEncoded sends the body as application/x-www-form-urlencoded with the single field
     * named question. Retrofit leaves a field out when its value is null.
     */
    @FormUrlEncoded
    @POST("/personal/feedback")
    Observable<Response<FeedbackBean>> submitFeedback(@Field("question") String question);


    /**
     * Uses an Object-valued map, so values that are not strings keep their types in the body.
     */
    @POST("/app/ai/affirm")
    Observable<Response<ShouldAiFeedbackBean>> affirmAi(@Body HashMap<String, Object> hashMap);


    /**
     * Sits under the /stats prefix and takes an Object map, so numeric values stay numeric.
     */
    @POST("/stats/app/streaming-record")
    Observable<Response<EmptyBean>> reportStreamingRecord(@Body HashMap<String, Object> hashMap);


    @POST("/version/version_list")
    Observable<Response<VersionBean>> getVersionList(@Body HashMap<String, String> hashMap);

    /**
     * Posts to /device/share and reads a ShareDeviceBean, a separate endpoint from shareDevice.
     */
    @POST("/device/share")
    Observable<Response<ShareDeviceBean>> createDeviceShare(@Body HashMap<String, String> hashMap);


    @POST("/app/lockbell/users")
    Observable<Response<List<LockBellUserBean>>> getLockBellUsers(@Body HashMap<String, String> hashMap);


    /**
     * Takes an Object-valued map, so request values may be numbers or flags as well as strings.
     */
    @POST("/app/system/pop-ups")
    Observable<Response<PopWindowBean>> getPopUps(@Body HashMap<String, Object> hashMap);

    @POST("/app/alarm_msg/tip")
    Observable<Response<MessageTipDataBean>> getAlarmMessageTip(@Body HashMap<String, String> hashMap);

    /**
     * Reads the whole list as one LaboratoryListBean, while getLaboratoryStatus reads a Boolean
     * map.
     */
    @POST("/app/laboratory")
    Observable<Response<LaboratoryListBean>> getLaboratoryList(@Body HashMap<String, String> hashMap);


    @POST("/app/h5/share/sendmail")
    Observable<Response<String>> sendShareMail(@Body HashMap<String, String> hashMap);

    /**
     * 获取设备列表
     */
    @POST("/app/device/list/detail")
    Observable<Response<UserDeviceListBean>> getUserDeviceList(@Body HashMap<String, String> hashMap);


    @POST("/app/user/password/verify")
    Observable<Response<EmptyBean>> verifyPassword(@Body HashMap<String, String> hashMap);

    /**
     * The payload is keyed by String, with each value parsed as a WorkOrderBean.
     */
    @POST("/app/v1/device/work-order")
    Observable<Response<HashMap<String, WorkOrderBean>>> getDeviceWorkOrders(@Body HashMap<String, String> hashMap);


    @POST("/app/ai-relay/get")
    Observable<Response<List<AdBean>>> getAiRelay(@Body HashMap<String, String> hashMap);

    @POST("/app/user/openid/wechat")
    Observable<Response<LoginBean>> loginWithWechat(@Body HashMap<String, String> hashMap);

    @POST("/app/user/openid/line")
    Observable<Response<LoginBean>> loginWithLine(@Body HashMap<String, String> hashMap);


    /**
     * The payload is a map from String keys to DeviceServiceStatusBean.
     */
    @POST("/app/v1/device/service")
    Observable<Response<HashMap<String, DeviceServiceStatusBean>>> getDeviceServiceStatus(@Body HashMap<String, String> hashMap);

    @POST("/app/device/bind/params")
    Observable<Response<DeviceBindBean>> getDeviceBindParams(@Body HashMap<String, String> hashMap);


    /**
     * Reads a LoginBean, the same as bindNewAccount, which posts to the /new path instead of /old.
     */
    @POST("/app/user/bind/old")
    Observable<Response<LoginBean>> bindOldAccount(@Body HashMap<String, String> hashMap);

    @POST("/app/bell/alarm/audio/list")
    Observable<Response<List<DeviceBellBean>>> getBellAudioList(@Body HashMap<String, String> hashMap);

    @POST("/app/privacy/detail/url")
    Observable<Response<String>> getPrivacyUrl(@Body HashMap<String, String> hashMap);

    /**
     * Sends a JSONObject body and reads MessageDataBean, the same as queryVisitorAlarmMessages.
     */
    @POST("/app/user/query/alarm_msg")
    Observable<Response<MessageDataBean>> queryAlarmMessages(@Body JSONObject hashMap);

    @POST("/app/guard/info")
    Observable<Response<AIGuardDataBean>> getGuardInfo(@Body HashMap<String, String> hashMap);

    @POST("/app/manual/correct/ai_label")
    Observable<Response<EmptyBean>> correctAiLabel(@Body HashMap<String, String> hashMap);

    /**
     * Declares the same SetPasswordBean payload as forgetPassword.
     */
    @POST("/app/user/register")
    Observable<Response<SetPasswordBean>> register(@Body HashMap<String, String> hashMap);
    /**
     * Reads a list of BindHistryBean, the bean name used as it stands.
     */
    @POST("/app/device/get_bind_history")
    Observable<Response<List<BindHistryBean>>> getBindHistory(@Body HashMap<String, String> hashMap);
    /**
     * The payload is a map from String keys to DeviceLocationResp.
     */
    @POST("/app/v1/device/position")
    Observable<Response<HashMap<String,DeviceLocationResp>>> getDevicePosition(@Body HashMap<String, String> hashMap);
    /**
     * Quits with an EmptyBean reply, mirroring joinLaboratory.
     */
    @POST("/app/laboratory/quit")
    Observable<Response<EmptyBean>> quitLaboratory(@Body HashMap<String, String> hashMap);
    /**
     * Reads a DeviceModelBean, a different type from the DeviceItem that getDevicePassword
     * returns.
     */
    @POST("/app/device/detail")
    Observable<Response<DeviceModelBean>> getDeviceDetail(@Body HashMap<String, String> hashMap);
    /**
     * Same path as forgetPassword. Here the payload is read as a String instead of a
     * SetPasswordBean.
     */
    @POST("/app/user/forget")
    Observable<Response<String>> resetPassword(@Body HashMap<String, String> hashMap);

    /**
     * The payload is declared as Object, so callers get whatever untyped form the converter
     * produces and must check its type before use.
     */
    @POST("/personal/questions")
    Observable<Response<Object>> getPersonalQuestions(@Body HashMap<String, String> hashMap);
    /**
     * Reads a String payload, while sendCaptcha reads a VerifyCodeBean.
     */
    @POST("/app/user/captcha/verify")
    Observable<Response<String>> verifyCaptcha(@Body HashMap<String, String> hashMap);
    /**
     * Reads an EventData bean from the older /device prefix.
     */
    @POST("/device/record_info")
    Observable<Response<EventData>> getDeviceRecordInfo(@Body HashMap<String, String> hashMap);

    /**
     * Uses the same path as getAlarmMessageFilter but reads the list elements as String. This
     * method is marked Deprecated on its own as well as through the interface.
     */
    @POST("/app/v1/alarm_msg/filter")
    @Deprecated
    Observable<Response<List<String>>> getAlarmMessageFilterDeprecated(@Body HashMap<String, String> hashMap);

    /**
     * The payload is a list of CountryInfo entries.
     */
    @POST("/app/country-code-phone-code")
    Observable<Response<List<CountryInfo>>> getCountryPhoneCodes(@Body HashMap<String, String> hashMap);

    /**
     * Reads a LoginBean, the same as bindOldAccount.
     */
    @POST("/app/user/bind/new")
    Observable<Response<LoginBean>> bindNewAccount(@Body HashMap<String, String> hashMap);

    /**
     * Reads a VerifyCodeBean, where verifyCaptcha reads a String.
     */
    @POST("/app/user/captcha/send")
    Observable<Response<VerifyCodeBean>> sendCaptcha(@Body HashMap<String, String> hashMap);
}
