/*
 * Sends password and captcha requests to the business API and reports each result through a
 * LoginHelper.LoginCallback on the main thread. Each method builds a string map of form fields,
 * subscribes on the io scheduler, and maps ClientObserver's success, server-error and finish hooks
 * onto the callback. The captcha flow runs in order. requestVerifyCode sends a code,
 * getCaptchaToken exchanges that code for a token, and the token then fills the captcha field of
 * resetPassword or the four-argument verifyPassword. changePassword alone also stores the new
 * password through LoginHelper.savePassword on success.
 */
package com.tg.loginex.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import api.BizApiProvider;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.data.http.entity.VerifyCodeBean;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PasswordHelper {

    /**
     * 校验登录密码
     */
    public static void verifyPassword(String pwd, @NonNull LoginHelper.LoginCallback<EmptyBean> callback) {
        // Sends only the pwd field, with no username or captcha, unlike the four-argument overload
        // below.
        HashMap<String, String> map = new HashMap<>();
        map.put("pwd", pwd);
        BizApiProvider.getBizApi()
                .verifyPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    protected void onSuccess(EmptyBean emptyBean) {
                        callback.onSuccess(emptyBean);
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * 修改密码
     */
    public static void changePassword(String oldPwd, String newPwd, @NonNull LoginHelper.LoginCallback<EmptyBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("old", oldPwd);
        map.put("new", newPwd);
        BizApiProvider.getBizApi()
                .changePassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    protected void onSuccess(EmptyBean emptyBean) {
                        // Saved only on success and before the caller is notified, so a failed
                        // change leaves the stored password untouched.
                        LoginHelper.savePassword(newPwd);
                        callback.onSuccess(emptyBean);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }

    public static void requestVerifyCode(String to, String scene, String loginType, String openId, String token, @NonNull LoginHelper.LoginCallback<VerifyCodeBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        // The destination passed as to is sent under the username key.
        map.put("username", to);
        map.put("scene", scene);
        // Only the bind_phone login type adds the channel fields, carrying openId as channel_id.
        // Other types send just username, scene and the optional validate.
        if("bind_phone".equals(loginType)) {
            map.put("channel", "wechat");
            map.put("channel_id", openId);
        }

        // validate is left out for both a null and an empty token, since TextUtils.isEmpty treats
        // them alike.
        if(!TextUtils.isEmpty(token)) {
            map.put("validate", token);
        }

        BizApiProvider.getBizApi()
                .sendCaptcha(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<VerifyCodeBean>() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    protected void logError(String s) {
                        callback.onError(-999, s);
                    }

                    @Override
                    protected void onSuccess(VerifyCodeBean verifyCodeBean) {
                        callback.onSuccess(verifyCodeBean);
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * 提交验证码，验证成功后返回 token
     *
     * @param to 用户名
     * @param verifyCode 验证码
     * @param scene 场景
     */
    public static void getCaptchaToken(String to, String verifyCode, String scene,
                                       @NonNull LoginHelper.LoginCallback<String> callback) {
        // buildParams yields {username: to, scene: scene, captcha: verifyCode}, because "scene" is
        // passed as the key for the second value.
        HashMap<String, String> map = buildParams(to, scene, verifyCode, "scene");
        BizApiProvider.getBizApi()
                .verifyCaptcha(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    protected void onSuccess(String token) {
                        callback.onSuccess(token);
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        callback.onError(code, msg);
                    }

                    @Override
                    protected void onFinish() {
                        // Here only the callback's onFinish runs; the base onFinish is not
                        // invoked.
                        callback.onFinish();
                    }
                });
    }

    /**
     * 重置密码：提交新密码
     *
     * @param to                 用户名
     * @param pwd                新密码
     * @param validate_token     验证 token
     */
    public static void resetPassword(String to, String pwd, String validate_token,
                                     @NonNull LoginHelper.LoginCallback<SetPasswordBean> callback) {
        // Fields are username, pwd and captcha=validate_token, sent through the API's register
        // call, which answers with a SetPasswordBean.
        HashMap<String, String> map = buildParams(to, pwd, validate_token, "pwd");
        BizApiProvider.getBizApi()
                .register(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<SetPasswordBean>() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    protected void onSuccess(SetPasswordBean setPasswordBean) {
                        callback.onSuccess(setPasswordBean);
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * name picks the key for the second value, so one helper serves both the pwd and the scene
     * layouts, while validate_token always lands under captcha. Example: ("u", "s", "123",
     * "scene") gives {username=u, scene=s, captcha=123}.
     */
    private static HashMap<String,String> buildParams(String to, String pwd, String validate_token, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", to);
        map.put(name, pwd);
        map.put("captcha", validate_token);
        return map;
    }

    /**
     * 用于校验密码是否正确
     * @param to 用户名
     * @param pwd 密码
     */
    public static void verifyPassword(String to, String pwd, String token,
                                      @NonNull LoginHelper.LoginCallback<String> callback) {
        // Same field layout as resetPassword, but sent through the API's resetPassword call and
        // answered with a String.
        HashMap<String, String> map = buildParams(to, pwd, token, "pwd");
        BizApiProvider.getBizApi().resetPassword(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ClientObserver<String>() {
                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                callback.onFinish();
                            }

                            @Override
                            protected void onSuccess(String s) {
                                callback.onSuccess(s);
                            }

                            @Override
                            protected void onServerError(int code, String msg) {
                                callback.onError(code, msg);
                            }
                        });
    }
}
