package api;

import androidx.core.util.Consumer;

import com.google.gson.JsonObject;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.ResponseObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.core.data.structure.Device;
import com.brirolin.core.data.structure.Resp;

import java.util.HashMap;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Device queries of the core SDK: one device's full info (password, p2p id, relay) by uuid or by
 * its numeric id, and its row of the device list, which carries its firmware version.
 */
public class DeviceApi {

    private DeviceApi() {
    }

    /**
     * The device with this uuid; the callback runs on the main thread with the device, or with the
     * server's code and message (-1 and the error text when the request itself failed).
     */
    public static void queryDeviceInfo(String uuid, Consumer<Resp<Device>> callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("uuid", uuid);
        ApiClient.getService().getDevicePassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<Device>() {
                    @Override
                    protected void onSuccess(Device content) {
                        callback.accept(Resp.success(content));
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        callback.accept(Resp.error(errorCode, errorInfo == null ? "" : errorInfo));
                    }

                    @Override
                    protected void logError(String error) {
                        callback.accept(Resp.error(-1, error == null ? "" : error));
                    }
                });
    }

    /** The device with this numeric id, delivered on the main thread. */
    public static Observable<RxResponse<Device>> getDeviceById(long id) {
        HashMap<String, String> body = new HashMap<>();
        body.put("device_id", String.valueOf(id));
        return Observable.<RxResponse<Device>>create(emitter ->
                        ApiClient.getService().getDevicePassword(body).subscribe(new ResponseObserver<>(emitter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One page of the account's device list, filtered by name and by uuid; its data holds "list",
     * whose rows carry "id", "firmware_id" and "current_version".
     */
    public static Observable<RxResponse<JsonObject>> queryOldApiVersion(int page, int limit, String nameFilter, String uuid) {
        HashMap<String, String> body = new HashMap<>();
        body.put("page", String.valueOf(page));
        body.put("limit", String.valueOf(limit));
        body.put("name_filter", nameFilter);
        body.put("uuid", uuid);
        return Observable.create(emitter -> ApiClient.getService().listDevices(body).subscribe(new ResponseObserver<>(emitter)));
    }
}
