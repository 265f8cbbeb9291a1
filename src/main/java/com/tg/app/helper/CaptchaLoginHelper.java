/*
 * Sends a captcha check for a user and scene. The three values go into a string map under
 * username, scene and captcha, and BizApiProvider's verifyCaptcha runs on the RxJava IO scheduler.
 * The ClientObserver receives the outcome on the Android main thread. loginWithCaptcha returns
 * nothing and does not wait for the reply.
 */
package com.tg.app.helper;

import com.brirolin.core.backend.service.http.ClientObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import api.BizApiProvider;

public class CaptchaLoginHelper {



    public void loginWithCaptcha(String userName,String captcha,String scene){
        HashMap<String, String> params = new HashMap<>();

        params.put("username", userName);
        params.put("scene", scene);
        params.put("captcha", captcha);
        BizApiProvider.getBizApi().verifyCaptcha(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {

                    @Override
                    protected void onSuccess(String msg) {

                    }

                    @Override
                    protected void onServerError(int code, String msg) {

                    }

                    @Override
                    protected void onFinish() {

                    }
                });
    }

}
