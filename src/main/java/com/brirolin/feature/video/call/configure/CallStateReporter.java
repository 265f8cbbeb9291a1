/*
 * Sends a call's state to the backend as a fire-and-forget request, keyed by the call's uuid.
 */
package com.brirolin.feature.video.call.configure;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.EmptyBean;

import java.util.HashMap;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CallStateReporter {

    private static final String TAG = "DeviceCallStateReport";

    public static void reportCallState(String callId, String state) {
        AppLogger.d(TAG, "[updateCallMessageSwitchStatus] uuid = " + callId + ", state = " + state);

        // The request body is a two-entry map of uuid and state, taken as given with no checks on
        // null or empty values.
        HashMap<String, String> dispatchParams = new HashMap<>();
        dispatchParams.put("uuid", callId);
        dispatchParams.put("state", state);
        // The request runs on Schedulers.io() and its callback on the main thread.
        BizApiProvider.getBizApi()
                .reportCallState(dispatchParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    // Nothing is done with a successful reply, and this observer adds no failure
                    // handling of its own.
                    @Override
                    protected void onSuccess(EmptyBean result) {
                    }
                });
    }
}
