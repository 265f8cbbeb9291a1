/*
 * Requests the work orders for one device uuid from the business API. The request runs on the io
 * scheduler and the resulting map is handed to the caller's callback on the main thread.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.WorkOrderBean;

import java.util.HashMap;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkOrderHelper {

    /**
     * The callback must be non-null and is invoked only from onSuccess; this class gives it no
     * failure path.
     */
    public static void fetchWorkOrders(String uuid, @NonNull ResultCallback<HashMap<String, WorkOrderBean>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The uuid is sent as given, with no check for null or empty values.
        params.put("uuid", uuid);
        BizApiProvider.getBizApi().getDeviceWorkOrders(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, WorkOrderBean>>() {
                    @Override
                    protected void onSuccess(HashMap<String, WorkOrderBean> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    public interface ResultCallback<T> {
        void onSuccess(T data);
    }
}
