/*
 * Public SDK facade backed by one AppInitHelper inside a lazily created singleton. Callers run
 * init first, then login with an appId and token; isInitialized reports the login result, not
 * whether init ran. startLogin and DeviceManager's methods refuse to act until that login has
 * succeeded. notifyCallback wraps a message in JSON and sends it to the callback stored by init.
 */
package com.tg.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSONObject;
import com.tg.app.helper.DeviceNavigator;

public class TgSdk {
    public static final String KEY_UUID = "uuid";
    public static final String KEY_NAME = "name";
    public static final String KEY_MSG = "msg";

    /**
     * Created with the singleton, so all SDK state lives in this one helper.
     */
    private final AppInitHelper appHelper = new AppInitHelper();

    /**
     * @MethodName：startLogin
     * @Description：跳转到SDK登录界面，
     * @param context TG登录页面context
     * @param callback 跳转通知
     */
    public void startLogin(@NonNull Context context, DeviceManager.DeviceCallback callback) {
        // Reports code 1 until login has succeeded; otherwise it opens the device list screen.
        if (!getInstance().isInitialized()) {
            if (callback != null) {
                callback.onResult(false, 1, "TGSdk::initSdk fail or no call");
            }
        } else {
            DeviceNavigator.openDeviceListActivity(context);
        }
    }


    /**
     * 将消息封装为 JSON 后分发给初始化回调
     * @param code 状态码
     * @param msg 消息内容
     */
    public void notifyCallback(int code, String msg) {
        // Wraps the message as a JSON object with a single "msg" key, e.g. "done" becomes
        // {"msg":"done"}, and delivers it with the code through the init callback.
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_MSG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = object.toJSONString();
        getInstance().dispatchCallback(code, result);
    }

    public void attachContext(Context application) {
        if (appHelper != null) {
            appHelper.setBackendDeviceInfo(application);
        }
    }

    public interface StatusCallback {
        /**
         * 通用结果回调
         * @param success 操作是否成功
         * @param errCode 错误码
         * @param message 错误描述
         */
        void onResult(boolean success, int errCode, String message);
    }

    public interface CodeMessageCallback {
        /**
         * 状态结果回调
         * @param code 状态码
         * @param message 状态描述
         */
        void onResult(int code, String message);
    }


    private static class SdkHolder {
        private static final TgSdk instance = new TgSdk();
    }

    public static TgSdk getInstance() {
        return SdkHolder.instance;
    }

    /**
     * Returns the login flag, so this is false after init alone and true only after a successful
     * login.
     */
    public boolean isInitialized() {
        return appHelper.isLoggedIn();
    }

    /**
     * 在 attachBaseContext 中调用。
     */
    public void installMultiDex(Context context) {
        MultiDex.install(context);
    }

    public boolean hasAppId() {
        return appHelper.hasAppId();
    }

    public String getToken() {
        return appHelper.getToken();
    }

    /**
     * 登录
     * @param appId APPID
     * @param token 鉴权 token
     * @param callback 状态回调
     */
    public void login(String appId, String token, StatusCallback callback) {
        // The username is passed as empty, so userId stays empty until the server's user id
        // arrives on success.
        appHelper.login(appId, token, "", callback);
    }

    /**
     * @MethodName：init
     * @Description：SDK初始化
     * @param application TG application
     * @param codeMessageCallback 初始化结果回调
     * @param needSpeech 是否初始化语音模块
     */
    public void init(@NonNull Application application, CodeMessageCallback codeMessageCallback, boolean needSpeech) {
        appHelper.init(application, codeMessageCallback, needSpeech);
    }

    @Deprecated
    public void dispatchCallback(int code, String message) {
        appHelper.dispatchCallback(code, message);
    }

    public String getAppId() {
        return appHelper.getAppId();
    }

}
