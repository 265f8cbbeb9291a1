package app.api;

import com.google.gson.JsonObject;
import com.brirolin.core.data.structure.Device;
import com.brirolin.core.data.structure.Response;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.DeviceMatchBean;
import com.tg.data.http.entity.OssTokenBean;
import com.tg.data.http.entity.ServerHub;

import io.reactivex.u115a_2;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each call posts its map as a JSON body through the Gson converter and returns a u115a_2 of the
 * wrapped response.
 */
public interface ApiService {
    /**
     * The paths start with "/", so Retrofit resolves them against the host of apiBaseUrl and drops
     * any path segment the base URL has.
     */
    @POST(ApiUrls.servicePath)
    u115a_2<Response<ServerHub>> fetchServerHub(@Body HashMap<String, String> body);

    @POST(ApiUrls.deviceBindPath)
    u115a_2<Response<BindDeviceBean>> bindDevice(@Body HashMap<String, String> body);

    /**
     * Lists devices.
     *
     * @param body the body
     * @return the response stream
     */
    @POST("/app/v1/device/list")
    u115a_2<Response<JsonObject>> listDevices(@Body HashMap<String, String> body);

    /**
     * Gets the device password.
     *
     * @param body the body
     * @return the response stream
     */
    @POST("/device/getpassword")
    u115a_2<Response<Device>> getDevicePassword(@Body HashMap<String, String> body);

    @POST(ApiUrls.deviceTokenPath)
    u115a_2<Response<OssTokenBean>> getOssToken(@Body HashMap<String, String> body);

    /**
     * Matches a device.
     *
     * @param body the param
     * @return the response stream
     */
    @POST(ApiUrls.deviceMatchingPath)
    u115a_2<Response<DeviceMatchBean>> matchDevice(@Body HashMap<String, String> body);

    /**
     * Updates the user's push settings.
     *
     * @param body body message to update push settings.
     * @return push update result.
     */
    @POST(ApiUrls.pushUpdatePath)
    u115a_2<Response<String>> updatePushSettings(@Body HashMap<String, String> body);
}
