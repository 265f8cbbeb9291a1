/*
 * Fetches the service status map for one device uuid from the business API and delivers it on the
 * main thread through a StatusCallback. Server errors pass through with their own code and
 * message.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.DeviceServiceStatusBean;

import java.util.HashMap;

import api.BizApiProvider;

public class DeviceStatusHelper {

    public interface StatusCallback<T> {
        void onSuccess(T t);

        void onError(int code, String msg);
    }

    /**
     * The result map is handed over as the server returned it, keyed by the response's own keys.
     */
    public static void fetchDeviceStatus(String uuid, @NonNull StatusCallback<HashMap<String, DeviceServiceStatusBean>> callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("uuid", uuid);
        BizApiProvider.getBizApi().getDeviceServiceStatus(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, DeviceServiceStatusBean>>() {

                    @Override
                    protected void onSuccess(HashMap<String, DeviceServiceStatusBean> data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onServerError(int errCode, String errInfo) {
                       callback.onError(errCode, errInfo);
                    }

                    // Local failures carry no server code, so they are reported with the fixed
                    // code -99 and the raw error text.
                    @Override
                    protected void logError(String err) {
                        callback.onError(-99, err);
                    }
                });
    }
}
