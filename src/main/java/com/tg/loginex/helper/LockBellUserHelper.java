/*
 * Wraps the lock-password and unlock-token calls of the business API as RxJava requests run on the
 * io scheduler and delivered on the main thread, passing results to a LoginHelper.LoginCallback.
 * fetchSignedToken chains them. It requests a token, signs it locally from the password, owner
 * user id, device uuid and token through SignatureUtil, and returns the same bean with its token
 * field replaced by the signature. Local failures in that chain are reported as code -999 with a
 * null message.
 */
package com.tg.loginex.helper;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import api.BizApiProvider;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.SignatureUtil;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LockBellTokenBean;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 密钥锁类型的登录流程
 */
public class LockBellUserHelper {

    private static final String TAG = "LockBellUserHelper";

    /**
     * 密钥锁 - 密码登录
     */
    public static void loginByPassword(String deviceUuid, String password,
                                       @NonNull LoginHelper.LoginCallback<EmptyBean> callback) {
        // Request body holds just the device uuid and the lock password as given.
        HashMap<String, String> p = new HashMap<>();
        p.put("uuid", deviceUuid);
        p.put("password", password);

        BizApiProvider.getBizApi()
                .setDevicePassword(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    protected void onSuccess(EmptyBean loginBean) {
                        AppLogger.log(TAG,"LoginBean = " + loginBean);
                        callback.onSuccess(loginBean);
                    }
                    @Override
                    protected void onFinish() {
                        // The base observer's finish handling runs first, so the caller's onFinish
                        // comes last.
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        // Only server errors are forwarded here; any other failure goes to
                        // ClientObserver's own handling.
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * 申请 密钥锁 token
     */
    public static void requestToken(String deviceUuid, @NonNull LoginHelper.LoginCallback<LockBellTokenBean> callback) {
        HashMap<String, String> p = new HashMap<>();
        p.put("uuid", deviceUuid);

        BizApiProvider.getBizApi().applyDeviceUnlock(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<LockBellTokenBean>() {
                    @Override
                    protected void onSuccess(LockBellTokenBean loginBean) {
                        AppLogger.log(TAG,"LoginBean = " + loginBean);
                        callback.onSuccess(loginBean);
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

    /**
     * 根据 token等参数生成签名内容
     */
    private static String generateSignature(String deviceUuid, String password, String token, String ownerUserId) {
        // Stays null if SignatureUtil throws, which fetchSignedToken turns into onError(-999,
        // null) through its StringUtil.isEmpty check.
        String signature = null;
        try {
            // Argument order matters to SignatureUtil: password, owner user id, device uuid, then
            // the server token.
            signature = SignatureUtil.buildSignature(password, ownerUserId, deviceUuid, token);
            AppLogger.log(TAG,"signature generated");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(TAG,"Exception: " + e.getMessage());
        }
        return signature;
    }

    /**
     * 综合 密钥锁 token 生成的签名接口
     *
     * @param deviceUuid 设备id
     * @param password 密钥锁密码
     * @param callback 请求回调。如果签名生成成功，则onSuccess方法中返回的数据中的 token
     *                 字段为生成的签名。
     */
    public static void fetchSignedToken(String deviceUuid, String password,
                                        @NonNull LoginHelper.LoginCallback<LockBellTokenBean> callback) {
        // The inner callback adapts the token response. The caller gets onSuccess or onError, but
        // never onFinish from this path, because the inner onFinish does nothing.
        requestToken(deviceUuid, new LoginHelper.LoginCallback<LockBellTokenBean>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onSuccess(LockBellTokenBean token1) {
                AppLogger.log(TAG,"content = " + token1);
                // A null bean or an empty token is reported the same way as a signing failure, as
                // onError(-999, null).
                if (token1 != null && !StringUtil.isEmpty(token1.token)) {
                    AppLogger.log(TAG,"token received");
                    // owner_user_id is converted with String.valueOf, so 42 becomes "42".
                    String signature = generateSignature(deviceUuid, password, token1.token, String.valueOf(token1.owner_user_id));
                    if (StringUtil.isEmpty(signature)) {
                        callback.onError(-999, null);
                    } else {
                        // The server token is overwritten in place, so the caller gets the
                        // signature in token and every other field as the server returned it.
                        token1.token = signature;
                        callback.onSuccess(token1);
                    }
                } else {
                    callback.onError(-999, null);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onError(int code, String msg) {
                // Errors from requestToken pass through with their original code and message.
                AppLogger.logError("errorCode = " + code + ", errorInfo = " + msg);
                callback.onError(code, msg);
            }

            @Override
            public void onFinish() {
                // Nothing
            }
        });
    }

}
