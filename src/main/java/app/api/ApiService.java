package app.api;

import com.google.gson.JsonObject;
import com.brirolin.core.data.structure.Device;
import com.brirolin.core.data.structure.Response;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.DeviceMatchBean;
import com.tg.data.http.entity.OssTokenBean;
import com.tg.data.http.entity.ServerHub;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each call posts its map as a JSON body through the Gson converter and returns an Observable of the
 * wrapped response.
 */
public interface ApiService {
    /**
     * The paths start with "/", so Retrofit resolves them against the host of apiBaseUrl and drops
     * any path segment the base URL has.
     */
    @POST(ApiUrls.servicePath)
    Observable<Response<ServerHub>> fetchServerHub(@Body HashMap<String, String> body);

    @POST(ApiUrls.deviceBindPath)
    Observable<Response<BindDeviceBean>> bindDevice(@Body HashMap<String, String> body);

    /**
     * Lists devices.
     *
     * @param body the body
     * @return the response stream
     */
    @POST("/app/v1/device/list")
    Observable<Response<JsonObject>> listDevices(@Body HashMap<String, String> body);

    /**
     * Gets the device password.
     *
     * @param body the body
     * @return the response stream
     */
    @POST("/device/getpassword")
    Observable<Response<Device>> getDevicePassword(@Body HashMap<String, String> body);

    @POST(ApiUrls.deviceTokenPath)
    Observable<Response<OssTokenBean>> getOssToken(@Body HashMap<String, String> body);

    /**
     * Matches a device.
     *
     * @param body the param
     * @return the response stream
     */
    @POST(ApiUrls.deviceMatchingPath)
    Observable<Response<DeviceMatchBean>> matchDevice(@Body HashMap<String, String> body);

    /**
     * Updates the user's push settings.
     *
     * @param body body message to update push settings.
     * @return push update result.
     */
    @POST(ApiUrls.pushUpdatePath)
    Observable<Response<String>> updatePushSettings(@Body HashMap<String, String> body);
}
