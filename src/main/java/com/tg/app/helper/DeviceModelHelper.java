/*
 * Looks up a device's model record by access id through the business API and reads the model name
 * from it. fetchDeviceModel delivers the bean on the main thread, or null on a server or local
 * error. For that reason getModel and shouldConvert accept null and fall back to "" or false.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.DeviceModelBean;

import java.util.HashMap;

import api.BizApiProvider;

public class DeviceModelHelper {

    private static final String productKey = "YOUR_PRODUCT_KEY";

    public interface DeviceModelCallback {

        void onResult(DeviceModelBean deviceModelBean);
    }

    /**
     * The id is sent as its decimal string under device_id. Each of the three outcomes calls
     * onResult, with null on both error paths.
     */
    public static void fetchDeviceModel(long accessId, @NonNull DeviceModelCallback callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("device_id", String.valueOf(accessId));
        BizApiProvider.getBizApi().getDeviceDetail(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceModelBean>() {

                    @Override
                    protected void onSuccess(DeviceModelBean data) {
                        AppLogger.info("content = " + data);
                        callback.onResult(data);
                    }

                    @Override
                    protected void onServerError(int errCode, String errInfo) {
                        callback.onResult(null);
                    }

                    @Override
                    protected void logError(String err) {
                        callback.onResult(null);
                    }
                });
    }

    /**
     * When ext_attrs holds text, it is parsed as JSON and its model key wins over the model field;
     * for example {"model":"abc"} gives "abc". JSON without that key gives null, while a null bean
     * or a null parse result gives "".
     */
    public static String getModel(DeviceModelBean deviceModelBean) {
        if (deviceModelBean != null) {
            if (StringUtil.isEmpty(deviceModelBean.ext_attrs)) {
                return deviceModelBean.model;
            } else {
                JSONObject extObj = JSON.parseObject(deviceModelBean.ext_attrs);
                if (extObj != null) {
                    return extObj.getString("model");
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    public static boolean shouldConvert(DeviceModelBean deviceModelBean) {
        return deviceModelBean != null && deviceModelBean.isMustConvert();
    }
}
