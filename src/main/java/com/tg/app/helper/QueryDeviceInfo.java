/*
 * Fetches basic info for a batch of devices from the backend and turns the returned JSON list into
 * a DeviceListResp for a listener. queryDeviceInfo hands the work to TGThreadPool.
 * requestDeviceInfo builds a single-page query whose limit equals the number of uuids and
 * subscribes without choosing a scheduler. The listener therefore runs on whatever thread the
 * observable emits on, never switched to the main thread here. It gets null on error, a built
 * response when the data holds a "list" key, and no call at all otherwise.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import app.api.ApiClient;
import com.brirolin.core.data.structure.Response;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceListResp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryDeviceInfo {

    public static final String TAG = "QueryDeviceInfo";

    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_UUID = "uuid";
    public static final String PARAM_NAME_FILTER = "name_filter";

    /**
     * An empty list returns without calling the listener. The list is read again later on the pool
     * thread, so it should not be changed after this call.
     */
    public static void queryDeviceInfo(List<String> uuids, @NonNull QueryDeviceInfoListener listener) {
        int size = uuids.size();
        if (size > 0) {
            TGThreadPool.execute(() -> requestDeviceInfo(uuids, size, listener));
        }
    }


    private static void requestDeviceInfo(List<String> uuids, int size, final QueryDeviceInfoListener listener) {
        // Example: ["a","b"] becomes uuid "a,b" with limit "2" and page "1", so every requested
        // device fits in the one page fetched.
        String uuid = StringUtils.join(uuids, ",");
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put(PARAM_LIMIT, String.valueOf(size));
        parameter.put(PARAM_PAGE, "1");
        parameter.put(PARAM_UUID, uuid);
        parameter.put(PARAM_NAME_FILTER, "");
        ApiClient.getService().listDevices(parameter).subscribe(new Observer<Response<JsonObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                TGLog.i(TAG, "getMessage: " + e.getMessage());
                // A network or parsing error is reported as null, so the listener must treat null
                // as failure.
                listener.onCallBack(null);

            }

            @Override
            public void onNext(Response<JsonObject> jsonObjectResponse) {
                TGLog.i(TAG, "onNext: " + jsonObjectResponse);
                // A null response, null data or missing "list" key returns without notifying the
                // listener, so a caller waiting for a callback is never told.
                if (null == jsonObjectResponse)
                    return;
                if (null == jsonObjectResponse.getData()) {
                    return;
                }
                JsonObject jsonObject = jsonObjectResponse.getData();
                TGLog.i(TAG, "jsonObjectResponse.getData(): " + jsonObject);
                if (null != jsonObject && jsonObject.has("list")) {

                    DeviceListResp deviceListResp = new DeviceListResp();
                    List<DeviceListResp.Device> deviceList = new ArrayList<>();
                    JsonArray array = jsonObject.getAsJsonArray("list");
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject jsonObject1 = array.get(i).getAsJsonObject();
                        DeviceListResp.Device deviceBean = new DeviceListResp.Device();
                        TGLog.i(TAG, "jsonObject1: " + jsonObject1);
                        // Each field is copied only when its key is present. Missing keys leave
                        // the Device's defaults, but the Device is still added, so the output
                        // keeps the size and order of the response array.
                        if (null != jsonObject1 && jsonObject1.has("uuid")) {
                            String uuid = jsonObject1.get("uuid").getAsString();
                            TGLog.i(TAG, "uuid: " + uuid);
                            deviceBean.setUuid(uuid);
                        }

                        if (null != jsonObject1 && jsonObject1.has("id")) {
                            long id = jsonObject1.get("id").getAsLong();
                            deviceBean.setId(id);
                        }
                        if (null != jsonObject1 && jsonObject1.has("timezone")) {
                            String timeZone = jsonObject1.get("timezone").getAsString();
                            deviceBean.setTimeZone(timeZone);
                        }
                        if (null != jsonObject1 && jsonObject1.has("timezone")) {
                            String timeZone = jsonObject1.get("timezone").getAsString();
                            deviceBean.setTimeZone(timeZone);
                        }
                        if (null != jsonObject1 && jsonObject1.has("current_version")) {
                            String current_version = jsonObject1.get("current_version").getAsString();
                            deviceBean.setCurrent_version(current_version);
                        }
                        if (null != jsonObject1 && jsonObject1.has("current_version_code")) {
                            // The version code is read as a string, not a number.
                            String current_version_code = jsonObject1.get("current_version_code").getAsString();
                            deviceBean.setCurrent_version_code(current_version_code);
                        }
                        deviceList.add(deviceBean);
                    }

                    deviceListResp.setList(deviceList);

                    // The listener is called once for each emitted response that contains a "list"
                    // key.
                    listener.onCallBack(deviceListResp);
                }

            }

            @Override
            public void onComplete() {
                TGLog.i(TAG, "onComplete:");
            }
        });
    }

    /**
     * Callback for queryDeviceInfo; it receives null when the request fails.
     */
    public interface QueryDeviceInfoListener {
        void onCallBack(DeviceListResp deviceListResp);
    }

}
