/*
 * Collects a title, a detail and a level into a string map, and upload sends that map to the
 * report endpoint through a Retrofit client that is built anew on every call. The server's reply
 * is only logged, on the main thread. upload adds fixed fields for source, module and path, and
 * sends nothing when the endpoint URL is empty. Click events skip the network path and go to the
 * analytics agent under a prefixed event id.
 */
package com.tg.app.util;

import android.content.Context;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpClientProvider;
import com.tg.appcommon.android.AppLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Properties;

import api.ApiService;
import app.api.ApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends log reports to the endpoint in ApiUrls.secondaryUrlTwo and click events to
 * MobclickAgent.
 */
public class ReportUtil {


    /**
     * @param title  标题
     * @param detail 详情
     *               <p>
     */
    public static void reportFatal(String title, String detail) {

        // Final, so the map can be handed to upload, which adds its own fields to it.
        final HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("detail", detail);
        params.put("level", "FATAL");
        upload(params);
    }

    /**
     * Keeps at most the first 30 characters, e.g. a 45-character string becomes its first 30; a
     * null value throws NullPointerException.
     */
    public static String truncate(String value) {
        return value.length() > 30 ? value.substring(0, 30) : value;
    }

    /**
     * @param title  标题
     * @param detail 详情
     *               <p>
     */
    public static void reportNormal(String title, String detail) {

        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("detail", detail);
        params.put("level", "NORMAL");
        upload(params);
    }


    /**
     * 按键事件
     *
     * @param eventId eventId
     * @param key     key
     */
    public static void onClickEvent(String eventId, String key) {
        // Nothing is recorded before the application object is available, because the analytics
        // call needs it as its context.
        if (AppHolder.getApplication() == null) {
            return;
        }
        MobclickAgent.onEvent(
                AppHolder.getApplication(),
                "TG_Event_Click_" + eventId,
                key
        );
    }


    public static void setAccountName(Context context, String accountName, String customInfo) {
        Properties props = new Properties();
        props.setProperty("name", customInfo);
    }

    public static void setUserName(Context context, String accountName, String customInfo) {
        Properties props = new Properties();
        props.setProperty("name", customInfo);
    }

    /**
     * 上传
     */

    public static void upload(HashMap<String, String> params) {
        String secondaryUrlTwo = ApiUrls.secondaryUrlTwo;
        // With an empty URL nothing is sent and the caller's map is left unchanged.
        if (!StringUtil.isEmpty(secondaryUrlTwo)) {
            // These puts change the caller's map and overwrite any entries it already had under
            // the same keys.
            params.put("source", "android");
            params.put("function_module", "APP端");
            params.put("path", "Camera/command");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(secondaryUrlTwo)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(HttpClientProvider.getClient())
                    .build();
            ApiService api = retrofit.create(ApiService.class);
            // The request runs on the io scheduler and its result is delivered on the main thread;
            // only onSuccess is overridden, so errors are handled however ClientObserver handles
            // them.
            api.reportException(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<String>() {
                        @Override
                        protected void onSuccess(String model) {
                            AppLogger.d("upload = " + model);
                        }
                    });
        }
    }

    public static void setDeviceName(Context context, String accountName, String customInfo) {
        Properties props = new Properties();
        props.setProperty("name", customInfo);
    }
}
