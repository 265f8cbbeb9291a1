/*
 * Handles account login against the business API and keeps the resulting session on the device.
 * Each network call subscribes on the RxJava io scheduler and reports on the main thread through a
 * ClientObserver whose overrides forward results to a LoginCallback or CountryCodeCallback. After
 * a successful login, saveUserInfo writes the username, encrypted password, id, token and
 * auto-login flags to shared preferences, pushes id and token into HttpConfigurations, and sets a
 * static flag. An instance reads the same preference keys back through loadUserInfo and keeps the
 * password encrypted until decryptPassword runs. Two small helpers set button enabled states.
 */
package com.tg.loginex.helper;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.data.structure.Response;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PasswordCipher;
import com.tg.data.http.entity.CountryInfo;
import com.tg.data.http.entity.LoginBean;
import com.widget.TGButton;

import api.BizApiProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class LoginHelper {
    private static final String TAG = "LoginHelper";

    public static final String REGISTER_USER = "register_user";
    public static final String FORGET_PASSWORD = "forget_password";
    public static final String MODIFY_PASSWORD = "modify_password";
    public static final String BIND_PHONE = "bind_phone";
    public static final String START_TYPE = "start_type";
    public static final String START_BIND_INFO = "start_bind_info";
    public static final String AUTO_LOGIN_CLEAR = "auto_login_clear";

    public static final String LOCK_BELL_SETTING_PASSWORD = "lock_bell_setting_password";
    public static final String LOCK_BELL_FORGET_PASSWORD = "lock_bell_forget_password";
    public static final String LOCK_BELL_ADD_DEVICE_PASSWORD = "lock_bell_add_device_password";

    // 中国大陆
    public static final String CHINA_MAINLAND = "中国大陆";
    // 全球
    public static final String GLOBAL = "Global";

    /**
     * These four fields are filled from preferences by loadUserInfo; setAccount can overwrite
     * account afterwards.
     */
    private String account;
    private String password;
    private boolean autoLogin;
    private boolean autoLoginByWeChat;
    /**
     * Starts false, so a new helper reports login as enabled until setLoginDisabled(true) is
     * called.
     */
    private boolean loginDisabled = false;
    /**
     * Static, so it covers the whole process, not one helper; it is written and read only while
     * holding the LoginHelper.class lock.
     */
    private static boolean userInfoSaved = false;

    /**
     * Dims the button's parent rather than the button itself. If the parent is not a View, for
     * example null, only the enabled state changes.
     */
    public static void setButtonEnabled(@NonNull Button button, boolean enable) {
        button.setEnabled(enable);
        ViewParent parent = button.getParent();
        if (parent instanceof View) {
            ((View) parent).setAlpha(enable ? 1 : 0.2f);
        }
    }

    /**
     * The class lock makes concurrent saves run one after another and guards userInfoSaved, which
     * isUserInfoSaved reads under the same lock. The preference writes are queued asynchronously,
     * so they may land after this method returns, while HttpConfigurations is updated at once.
     */
    public static void saveUserInfo(LoginBean bean, String userName, String password, boolean autoLogin) {
        synchronized (LoginHelper.class) {
            // An empty device count is treated as "0", so "" gives 0 and "3" gives 3; any other
            // non-numeric text throws here, before anything is stored.
            int device_num = Integer.parseInt(StringUtil.isEmpty(bean.getDevice_num()) ? "0" : bean.getDevice_num());
            // The id must be numeric text. Because parsing happens first, a bad id throws
            // NumberFormatException before any preference is written.
            int id = Integer.parseInt(bean.getId());
            SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(),"pre_username", userName);
            // An empty or null password leaves any earlier stored ciphertext unchanged instead of
            // clearing it.
            if (!StringUtil.isEmpty(password)) {
                String encryption = PasswordCipher.getInstance().encrypt(password);
                SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_user_password", encryption);
            }
            SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_user_nick_name", bean.getNickname());
            SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), "pre_user_id", id);
            SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), "pre_device_num", device_num);
            SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_token", bean.getToken());
            HttpConfigurations.getInstance().setUserId(id);
            HttpConfigurations.getInstance().setUserToken(bean.getToken());
            HttpConfigurations.getInstance().setUserId(id);
            // The first key is always set to true. The second stores the autoLogin argument, which
            // loadUserInfo later reads back as autoLoginByWeChat.
            SharedPrefsUtils.putBooleanAsync(AppGlobals.getAppContext(), "pre_auto_login", true);
            SharedPrefsUtils.putBooleanAsync(AppGlobals.getAppContext(), "pre_auto_login_type", autoLogin);
            CameraHub.getInstance().setLanSearchEnabled(false);
            AppLogger.i(TAG, "[saveUserInfo] updatePushID");
            userInfoSaved = true;
        }
    }

    /**
     * Order: record the current Wi-Fi, save the session with the auto-login type false, then mark
     * the login channel.
     */
    private void handleLoginResult(LoginBean bean, String userName, String password) {
        AppLogger.d(TAG, "LoginBean = " + bean);
        WifiUtil.saveCurrentWifi();
        saveUserInfo(bean, userName, password, false);
        saveLastLoginChannel("LOGIN_CHANNEL_BRIROLIN");
    }

    /**
     * Sends an empty parameter map. A null callback is allowed, and every outcome is then only
     * logged.
     */
    public static void requestCountryPhoneCode(CountryCodeCallback callback) {
        HashMap<String, String> loginMap = new HashMap<>();
        BizApiProvider.getBizApi().getCountryPhoneCodes(loginMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<CountryInfo>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        AppLogger.i(TAG, "requestCountryPhoneCode: onError: " + Log.getStackTraceString(throwable));
                        if (callback != null) {
                            callback.onError(throwable.getMessage());
                        }
                    }

                    @Override
                    protected void onSuccess(List<CountryInfo> response) {
                        AppLogger.i(TAG, "requestCountryPhoneCode: onSuccess: " + response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    // A server rejection reaches the callback as "code : info" text, so code 401
                    // with info "expired" becomes "401 : expired".
                    @Override
                    protected void onServerError(int i, String info) {
                        AppLogger.i(TAG, "requestCountryPhoneCode: onResponseError: errorCode = " + i + " , errorInfo = " + info);
                        if (callback != null) {
                            callback.onError(i + " : " + info);
                        }
                    }

                    @Override
                    protected void logError(String s) {
                        AppLogger.i(TAG, "requestCountryPhoneCode: onOtherError: " + s);
                        if (callback != null) {
                            callback.onError(s);
                        }
                    }
                });
    }

    /**
     * Sends the code under the "code" key and passes the result to the callback without saving any
     * session data. Transport and other local failures are reported with error code -999.
     */
    public static void loginWithCode(String code, @NonNull final LoginCallback<LoginBean> callback) {
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("code", code);
        BizApiProvider.getBizApi().loginWithWechat(loginMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<LoginBean>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Runs ClientObserver's own onFinish, since this observer does not
                        // override it, before reporting the error.
                        onFinish();
                        callback.onError(-999, getErrorMessage(throwable));
                    }

                    @Override
                    protected void onSuccess(LoginBean response) {
                        AppLogger.d(TAG, "LoginBean = " + response);
                        callback.onSuccess(response);
                    }

                    @Override
                    protected void onServerError(int i, String info) {
                        callback.onError(i, info);
                    }

                    @Override
                    protected void logError(String s) {
                        callback.onError(-999, s);
                    }
                });
    }

    /**
     * Stores the password only when encryption gives a non-empty result; otherwise the earlier
     * stored value stays.
     */
    public static void savePassword(String password) {
        String encryption = PasswordCipher.getInstance().encrypt(password);
        if (!StringUtil.isEmpty(encryption)) {
            SharedPrefsUtils.putStringAsync(AppGlobals.getBaseAppContext(), "pre_user_password", encryption);
        }
    }

    private void printState() {
        AppLogger.d(TAG, "account = " + this.account);
        // Logs only whether a password is present, never its value.
        AppLogger.d(TAG, "password set = " + !TextUtils.isEmpty(this.password));
        AppLogger.d(TAG, "autoLogin = " + this.autoLogin);
        AppLogger.d(TAG, "autoLoginByWeChat = " + this.autoLoginByWeChat);
    }

    /**
     * A non-empty code selects the new-account binding and is sent as "pwd"; an empty or null code
     * selects the old-account binding, with no password. Either way the WeChat unionid is sent as
     * channel_id and the ticket as captcha.
     */
    public static void loginWithWeChat(String userName, String code, String ticket, String unionid, @NonNull final LoginCallback<LoginBean> callback) {
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("username", userName);
        loginMap.put("captcha", ticket);
        loginMap.put("channel", "wechat");
        loginMap.put("channel_id", unionid);
        Observable<Response<LoginBean>> observable;
        if (!StringUtil.isEmpty(code)) {
            loginMap.put("pwd", code);
            observable = BizApiProvider.getBizApi().bindNewAccount(loginMap);
        } else {
            observable = BizApiProvider.getBizApi().bindOldAccount(loginMap);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<LoginBean>() {

                    @Override
                    protected void onSuccess(LoginBean response) {
                        AppLogger.d(TAG, "LoginBean = " + response);
                        // The code is saved as the password. When it is empty, saveUserInfo skips
                        // the password key.
                        saveUserInfo(response, userName, code, false);
                        saveLastLoginChannel("LOGIN_CHANNEL_BRIROLIN");
                        callback.onSuccess(response);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    protected void onServerError(int i, String info) {
                        callback.onError(i, info);
                    }
                });
    }

    public void login(String userName, String password, @NonNull final LoginCallback<LoginBean> callback) {
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("username", userName);
        loginMap.put("pwd", password);
        AppLogger.i(TAG, "login: username = " + userName);
        BizApiProvider.getBizApi().login(loginMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<LoginBean>() {
                    @Override
                    protected void onSuccess(LoginBean response) {
                        // The area code is written synchronously, so it is stored before the
                        // session is saved and the caller is notified.
                        if (response != null && !TextUtils.isEmpty(response.getArea_code())) {
                            SharedPrefsUtils.putStringSync(AppGlobals.getAppContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", response.getArea_code());
                        }
                        handleLoginResult(response, userName, password);
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // onFinish is overridden below, so the caller receives onFinish before
                        // onError for a transport failure.
                        onFinish();
                        callback.onError(-999, getErrorMessage(throwable));
                    }

                    @Override
                    protected void onServerError(int i, String info) {
                        AppLogger.d(TAG, "errorInfo = " + info);
                        callback.onError(i, info);
                    }

                    @Override
                    protected void logError(String s) {
                        AppLogger.d(TAG, "error" + s);
                        callback.onError(-999, s);
                    }

                    @Override
                    protected void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    public void loadUserInfo() {
        // Fields keep what is stored: the password is still ciphertext until decryptPassword runs,
        // and missing strings stay null.
        this.account = SharedPrefsUtils.getStringOrNull(AppGlobals.getAppContext(), "pre_username");
        this.password = SharedPrefsUtils.getStringOrNull(AppGlobals.getAppContext(),"pre_user_password");
        // Both flags default to false when nothing is stored.
        this.autoLogin = SharedPrefsUtils.getBoolean(AppGlobals.getAppContext(),"pre_auto_login", false);
        this.autoLoginByWeChat = SharedPrefsUtils.getBoolean(AppGlobals.getAppContext(),"pre_auto_login_type", false);
        printState();
    }

    public static void setTgButtonEnabled(@NonNull TGButton button, boolean enable) {
        button.setButtonEnable(enable);
    }

    public boolean getAutoLoginByWeChat() {
        return autoLoginByWeChat;
    }

    public void setLoginDisabled(boolean disabled) {
        this.loginDisabled = disabled;
    }

    /**
     * Inverse of loginDisabled, so it is true until setLoginDisabled(true) is called.
     */
    public boolean isLoginEnabled() {
        return !loginDisabled;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns ciphertext after loadUserInfo until decryptPassword has run.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Replaces the field in place. Calling it twice would pass already decrypted text back to
     * decrypt.
     */
    public void decryptPassword() {
        this.password = PasswordCipher.getInstance().decrypt(password);
    }

    /**
     * Returns an empty string when no channel has been saved.
     */
    public static String getLastLoginChannel() {
        return SharedPrefsUtils.getString(AppGlobals.getAppContext(),"LAST_LOGIN_CHANNEL", "");
    }

    /**
     * Synchronized on the class, matching the lock in saveUserInfo, so a save that has finished is
     * visible here.
     */
    public static synchronized boolean isUserInfoSaved() {
        return userInfoSaved;
    }

    /**
     * In this class, failures that are not a server rejection use error code -999.
     */
    public interface LoginCallback<T> {
        void onSuccess(T data);
        void onError(int errorCode, String errorMsg);
        void onFinish();
    }

    /**
     * requestCountryPhoneCode reports every kind of failure through onError as a single message
     * string.
     */
    public interface CountryCodeCallback {
        void onSuccess(List<CountryInfo> countryInfo);
        void onError(String errorMsg);
    }

    /**
     * An asynchronous write. Both login paths in this class pass the same fixed channel value
     * after saving the session.
     */
    public static void saveLastLoginChannel(String channel) {
        SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "LAST_LOGIN_CHANNEL", channel);
    }
}
