/*
 * Decides which hosts the static fields of ApiUrls hold: business API, open API, hub endpoint and
 * static H5. The choice depends on the Env from EnvironmentManager, overrides saved in
 * SharedPreferences and the test-mode flag. initEnvironment clears the saved region and resolves
 * the business and open API hosts, then the hub. It then writes those hosts back through
 * applyBizHost and applyOpenApiHost, which persist them as overrides. fetchRemoteConfig asks the
 * current hub for a ServerHub and, on success, replaces hosts and saves region, websocket and
 * static values. testMode is read only when URLs are chosen, so it must be set before these calls.
 */
package com.brirolin.core.backend.service.environment;

import android.text.TextUtils;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpClientProvider;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.ServerHub;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

import app.api.ApiService;
import app.api.ApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EnvironmentConfig {
    private static boolean testMode;
    /**
     * Turns true at the first fetchRemoteConfig call, before its reply arrives. From then on
     * initEnvironment fetches again.
     */
    private static boolean remoteConfigLoaded;

    public static final String PRE_STATIC_URL_KEY = "pre_static_url";
    public static final String PRE_WEBSOCKET_URL_KEY = "pre_websocket_url";
    public static final String CUSTOM_H5_HOST_KEY = "DEV_TOOLS_CUSTOM_H5_HOST";
    public static final String PRE_EP_REGION_KEY = "pre_ep_region";
    public static final String PRE_OPEN_API_URL_KEY = "pre_sever_open_api_url";
    public static final String PRE_SERVER_URL_KEY = "pre_sever_url";
    /** A saved hub host, which wins over the environment table (points the app at another hub). */
    public static final String PRE_HUB_URL_KEY = "pre_hub_url";


    public static void initEnvironment() {
        // Cleared so that a following fetch sends an empty region.
        SharedPrefsUtils.putStringAsync(AppHolder.getApplication(), PRE_EP_REGION_KEY, "");

        configureHost();

        configureHub();

        // Re-applies the hosts configureHost just chose and saves them under PRE_SERVER_URL_KEY
        // and PRE_OPEN_API_URL_KEY. From then on configureHost reads these saved values before the
        // Env table. Example: a first run in TEST stores apiTestUrl, and a later switch to PRODUCT
        // still yields that host until the key is cleared.
        applyBizHost(ApiUrls.apiBaseUrl);
        applyOpenApiHost(ApiUrls.openApiBaseUrl);

        if(remoteConfigLoaded) refreshRemoteConfig();
    }

    /**
     * Precedence is the Env table, then a saved hub host, then the test-mode downgrade. An Env
     * outside the three listed values keeps the previous endpointHost. Example: in test mode a
     * saved https hub comes back as the same host with http.
     */
    public static String configureHub() {
        Env nowEnv = EnvironmentManager.INSTANCE.getEnvironment();
        if (nowEnv == Env.PRE_PRODUCT) {
            ApiUrls.endpointHost = ApiUrl.epPreUrl;
        } else if (nowEnv == Env.TEST) {
            ApiUrls.endpointHost = ApiUrl.epTestUrl;
        } else if (nowEnv == Env.PRODUCT) {
            ApiUrls.endpointHost = ApiUrl.epUrl;
        }
        String savedHub = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(), PRE_HUB_URL_KEY);
        if (!TextUtils.isEmpty(savedHub)) {
            ApiUrls.endpointHost = savedHub;
        }
        if (isTestMode()) {
            ApiUrls.endpointHost = ApiUrls.endpointHost.replace("https://", "http://");
        }
        AppLogger.i("_Environment_Proxy_","[configureHub] hub = " + ApiUrls.endpointHost);
        return ApiUrls.endpointHost;
    }

    /**
     * Builds Retrofit on the current endpointHost, so configureHub must have run first. The reply
     * is observed on the Android main thread.
     */
    public static void fetchRemoteConfig(String region, String reg){
        remoteConfigLoaded = true;
        AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration] ... TG_HUB = " + ApiUrls.endpointHost);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.endpointHost)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientProvider.getClient())
                .build();


        retrofit.create(ApiService.class).fetchServerHub(buildRemoteParams(region,reg))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ServerHub>() {
                    @Override
                    protected void onSuccess(ServerHub entity) {
                        // A null body is only logged and no host changes.
                        if (entity != null) {
                            String bizHost = entity.getApi();
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration] onSuccess "+ entity);
                            if (!TextUtils.isEmpty(bizHost)) {
                                // Goes through applyBizHost, so the new host is also persisted,
                                // and outside the Google channel it is downgraded in test mode.
                                setBizHost(bizHost);
                            }
                            if(!TextUtils.isEmpty(entity.getOpenapi())){
                                applyOpenApiHost(entity.getOpenapi());
                            }

                            // Saved whatever the reply holds, even empty, and sent back as region
                            // on the next fetch.
                            SharedPrefsUtils.putStringAsync(AppHolder.getApplication(), PRE_EP_REGION_KEY, entity.getRegion());
                            if(!TextUtils.isEmpty(entity.getReg())){
                                SharedPrefsUtils.putStringAsync(AppHolder.getApplication(), PRE_WEBSOCKET_URL_KEY, entity.getReg());
                            }
                            // The static and upload-log hosts change only when h5 is present. stat
                            // is copied without its own check, and a saved custom H5 host still
                            // overrides staticUrl.
                            if(!TextUtils.isEmpty(entity.getH5())){
                                SharedPrefsUtils.putStringAsync(AppHolder.getApplication(), PRE_STATIC_URL_KEY, entity.getH5());
                                ApiUrls.staticUrl = entity.getH5();
                                ApiUrls.uploadLogUrl = entity.getStat();
                                AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration]ApiUrl.TG_STATIC = " + ApiUrls.staticUrl);
                                AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration]ApiUrl.TG_UPLOAD_LOG = " + ApiUrls.uploadLogUrl);
                                String customeH5Url = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(),CUSTOM_H5_HOST_KEY);
                                if(!TextUtils.isEmpty(customeH5Url)){
                                    ApiUrls.staticUrl = customeH5Url;
                                    AppLogger.d("[requireRemoteConfiguration]ApiUrl.TG_STATIC fixed to = " + ApiUrls.staticUrl);
                                }
                            }
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration][onSuccess] ===== Current-Environment-Config ======");
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration][onSuccess]       TG_HUB = " + ApiUrls.endpointHost);
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration][onSuccess]       TG_HOST = " + ApiUrls.apiBaseUrl);
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration][onSuccess]       TG_OPEN_API_HOST = " + ApiUrls.openApiBaseUrl);
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration][onSuccess]       TG_STATIC = " + ApiUrls.staticUrl);
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration][onSuccess]       TG_UPLOAD_LOG = " + ApiUrls.uploadLogUrl);

                        } else {
                            AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration] error");
                        }
                    }

                    @Override
                    protected void onServerError(int code, String msg) {
                        super.onServerError(code, msg);
                        AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration] onResponseError " + code + " , "+msg);
                    }

                    @Override
                    protected void logError(String message) {
                        super.logError(message);
                        AppLogger.i("_Environment_Proxy_","[requireRemoteConfiguration] onOtherError " + message);
                    }
                });
    }




    /**
     * Builds the query map from source, the UMID device id and the saved region, which is empty
     * when unset. name and last are added only for a non-empty region argument. Example: region
     * "cn" and reg "r1" add name=cn and last=r1, while refreshRemoteConfig's empty arguments add
     * neither.
     */
    private static HashMap<String,String> buildRemoteParams(String region, String reg){
        HashMap<String,String> map = new HashMap<>();
        map.put("source", "app");
        map.put("deviceid", UMConfigure.getUMIDString(AppHolder.getApplication()));
        String refresh = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(), PRE_EP_REGION_KEY);
        if(!TextUtils.isEmpty(region)){
            map.put("last", reg);
            map.put("name", region);
        }
        map.put("region", TextUtils.isEmpty(refresh)?"":refresh);
        return map;
    }

    /**
     * Precedence is the saved H5 host (http in test mode), then the test or CDN default. A saved
     * custom H5 host wins last and is not changed by test mode.
     */
    public static String configureStaticUrl() {
        String staticUrl = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(),PRE_STATIC_URL_KEY);
        if(!TextUtils.isEmpty(staticUrl)){
            ApiUrls.staticUrl =  testMode ? staticUrl.replace("https://", "http://") : staticUrl;
        }else{
            ApiUrls.staticUrl = testMode ? ApiUrl.staticTestUrl : ApiUrl.staticCdnUrl;
        }
        String customeH5Url = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(),CUSTOM_H5_HOST_KEY);
        if(!TextUtils.isEmpty(customeH5Url)){
            ApiUrls.staticUrl = customeH5Url;
            AppLogger.d("CoreApiUrl.TG_STATIC fixed to = " + ApiUrls.staticUrl);
        }
        return ApiUrls.staticUrl;
    }

    /**
     * For the open API, a saved host wins, otherwise the Env table applies, where pre-production
     * uses the production host. For the business API, a saved host wins, otherwise the test-mode
     * default applies and the Env table replaces it for the three listed values. So testMode
     * decides only for any other Env. Example: testMode true, PRODUCT and nothing saved give
     * apiPltUrl. Unlike the hub, no https rewrite happens here.
     */
    public static String configureHost() {
        Env nowEnv = EnvironmentManager.INSTANCE.getEnvironment();

        String openApiUrl = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(), PRE_OPEN_API_URL_KEY);
        if(!TextUtils.isEmpty(openApiUrl)){
            ApiUrls.openApiBaseUrl = openApiUrl;
        }else{
            if (nowEnv == Env.PRE_PRODUCT) { // preproduct use formal openapi host
                ApiUrls.openApiBaseUrl = ApiUrl.openapiUrl;
            } else if (nowEnv == Env.TEST) {
                ApiUrls.openApiBaseUrl = ApiUrl.openapiTestUrl;
            } else if (nowEnv == Env.PRODUCT) {
                ApiUrls.openApiBaseUrl = ApiUrl.openapiUrl;
            }
        }

        String bizHost = SharedPrefsUtils.getStringOrNull(AppHolder.getApplication(), PRE_SERVER_URL_KEY);
        if(!TextUtils.isEmpty(bizHost)){
            ApiUrls.apiBaseUrl = bizHost;
        }else{
            ApiUrls.apiBaseUrl = testMode ? ApiUrl.apiTestUrl : ApiUrl.apiPltUrl;
            if (nowEnv == Env.PRE_PRODUCT) {
                ApiUrls.apiBaseUrl = ApiUrl.apiPltUrl;
            } else if (nowEnv == Env.TEST) {
                ApiUrls.apiBaseUrl = ApiUrl.apiTestUrl;
            } else if (nowEnv == Env.PRODUCT) {
                ApiUrls.apiBaseUrl = ApiUrl.apiPltUrl;
            }
        }

        AppLogger.i("_Environment_Proxy_","[configureHost] openHost = " + ApiUrls.openApiBaseUrl);
        AppLogger.i("_Environment_Proxy_","[configureHost] bizHost = " + ApiUrls.apiBaseUrl);

        return ApiUrls.apiBaseUrl;
    }

    /**
     * Outside the Google channel, test mode rewrites https to http. The result is saved, so
     * configureHost returns it next time.
     */
    private static void applyOpenApiHost(String host) {
        if (HttpConfigurations.getInstance().isGoogleChannel()) {
            ApiUrls.openApiBaseUrl = host;
        } else {
            ApiUrls.openApiBaseUrl = testMode ? host.replace("https://", "http://") : host;
        }
        SharedPrefsUtils.putStringAsync(AppHolder.getApplication(),PRE_OPEN_API_URL_KEY, ApiUrls.openApiBaseUrl);
    }

    /**
     * Same rules as applyOpenApiHost, for the business host, saved under PRE_SERVER_URL_KEY.
     */
    private static void applyBizHost(String host) {
        if (HttpConfigurations.getInstance().isGoogleChannel()) {
            ApiUrls.apiBaseUrl = host;
        } else {
            ApiUrls.apiBaseUrl = testMode ? host.replace("https://", "http://") : host;
        }
        SharedPrefsUtils.putStringAsync(AppHolder.getApplication(),PRE_SERVER_URL_KEY, ApiUrls.apiBaseUrl);
    }


    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean mode){
        testMode = mode;
    }

    /**
     * Empty arguments, so the request carries no name or last and relies on the saved region.
     */
    public static void refreshRemoteConfig(){
        fetchRemoteConfig("", "");
    }

    /**
     * Package-private entry the fetch reply uses to set and persist the business host.
     */
    static void setBizHost(String hostUrl){
        applyBizHost(hostUrl);
    }
}
