/*
 * Requests the banner entries for a device as seen from the device-detail screen and passes them
 * to a listener. The HTTP call runs on the io scheduler and delivers results on the Android main
 * thread. Both error callbacks are folded into onSuccess(null), so the listener must treat null as
 * failure.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * 【功  能】 获取服务状态
 */
public class ServiceStatusHelper {

    public static void getDeviceBanner(String uuid, @NonNull DeviceBannerListener<DeviceBannerBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        // The from parameter is always device_detail, whichever screen calls this.
        params.put("from", "device_detail");
        TGHttp.getInstance().getDeviceBanner(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<DeviceBannerBean>>() {
                    @Override
                    public void onSuccess(List<DeviceBannerBean> resp) {
                        listener.onSuccess(resp);
                    }

                    @Override
                    public void onOtherError(String err) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onResponseError(int code, String message) {
                        listener.onSuccess(null);
                    }
                });
    }


    /**
     * A single method covers both success and failure; a null list means the request failed.
     */
    public interface DeviceBannerListener<T> {
        void onSuccess(List<T> resp);
    }

}
