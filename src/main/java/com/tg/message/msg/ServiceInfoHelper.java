/*
 * Wraps two backend requests about a device's services. Each request runs on the RxJava io
 * scheduler and reports back on the Android main thread through a ServiceInfoListener.
 * getServiceInfo sends a uuid and returns a map of DeviceServiceStatusBean. getServicePlan asks
 * for the CLOUD_SERVICE_SIM plan of a device id and returns a list. Server errors keep their own
 * code, and every other failure is reported as -99.
 */
package com.tg.message.msg;

import androidx.annotation.NonNull;

import com.welveto.custom.base.AiSeviceInfo;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class ServiceInfoHelper {
    /**
     * Callback for one request; both methods are called on the main thread because the chain
     * observes on it.
     */
    public interface ServiceInfoListener<T> {
        void onSuccess(T t);
        void onError(int errorCode, String errorInfo);
    }

    public static void getServiceInfo(String uuid, @NonNull ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        TGHttp.getInstance().getDeviceService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, DeviceServiceStatusBean>>() {
                    @Override
                    public void onSuccess(HashMap<String, DeviceServiceStatusBean> hashMap) {
                        listener.onSuccess(hashMap);
                    }

                    @Override
                    public void onOtherError(String message) {
                        // Failures that carry no server code get the fixed code -99, which keeps
                        // them apart from the codes passed through onResponseError.
                        listener.onError(-99, message);
                    }

                    @Override
                    public void onResponseError(int code, String message) {
                        listener.onError(code, message);
                    }
                });
    }

    public static void getServicePlan(String deviceId, @NonNull ServiceInfoListener<List<AiSeviceInfo>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        // The service type is fixed, so this method only ever asks for the CLOUD_SERVICE_SIM plan,
        // whatever device id is given.
        params.put("service_type", "CLOUD_SERVICE_SIM");
        TGHttp.getInstance().getServicePlan(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<AiSeviceInfo>>() {
                    @Override
                    public void onSuccess(List<AiSeviceInfo> aiSeviceInfos) {
                        listener.onSuccess(aiSeviceInfos);
                    }

                    @Override
                    public void onOtherError(String message) {
                        listener.onError(-99, message);
                    }

                    @Override
                    public void onResponseError(int code, String message) {
                        listener.onError(code, message);
                    }
                });
    }
}
